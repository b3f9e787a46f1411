package cn.dralalio.tujing.pay.api;

/**
 * <p>
 * 支付方式选择窗口的操作回调
 */
public interface PayActionCallback {

    /**
     * Called when the user taps cancel; the window then dismisses itself.
     */
    public void cancelPay();

    /**
     * 获取用户选择的支付方式
     * @param payChannel
     */
    public void getChoosePayChannel(int payChannel);
}
