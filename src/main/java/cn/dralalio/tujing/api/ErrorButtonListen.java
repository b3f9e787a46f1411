/*
 * Passed through the showErrorView methods to the error view's show call.
 */
package cn.dralalio.tujing.api;

/**
 * 错误页面"重试"按钮的回调
 */
public interface ErrorButtonListen {
    void trayAgain();
}
