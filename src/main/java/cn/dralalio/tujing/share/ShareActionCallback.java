package cn.dralalio.tujing.share;

/**
 * 分享窗口的操作回调
 */
public interface ShareActionCallback {

    /**
     * 用户选择的分享目标：0-微信好友，1-微信朋友圈，2-QQ
     */
    public void getChooseShareType(int type);

    /**
     * 用户点击了取消，窗口随后关闭
     */
    public void cancelShare();
}
