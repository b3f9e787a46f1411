/*
 * Builds a full-width popup whose three target buttons report type 0, 1 or 2 to
 * ShareActionCallback and whose cancel button reports cancelShare. Every button dismisses the
 * window before calling back, and a null callback is allowed.
 */
package cn.dralalio.tujing.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.dralalio.tujing.tujing.R;

/**
 * 分享目标选择窗口（微信好友、微信朋友圈、QQ）
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity activity, final ShareActionCallback callback) {
        super(activity);
        View menuView = View.inflate(activity, R.layout.share_popup_window, null);
        // The order of this array fixes the type numbers: friend 0, timeline 1, QQ 2, matching
        // ShareActionCallback.
        int[] targets = {R.id.share_wx_friend, R.id.share_wx_timeline, R.id.share_qq};
        for (int i = 0; i < targets.length; i++) {
            final int type = i;
            menuView.findViewById(targets[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (null != callback) {
                        callback.getChooseShareType(type);
                    }
                }
            });
        }
        menuView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != callback) {
                    callback.cancelShare();
                }
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with focusable and outside-touchable lets a touch
        // outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
