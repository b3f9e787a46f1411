/*
 * Popup that lets the user pick WeChat Pay or Alipay, or cancel. Each button reports to the
 * PayActionCallback if one was given, then dismisses. Constructing the window already dims the
 * host activity to half opacity. The dismiss listener restores full opacity, so buttons, outside
 * taps and any other dismissal all undo the dim.
 */
package cn.dralalio.tujing.pay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dralalio.tujing.pay.api.PayActionCallback;
import cn.dralalio.tujing.pay.api.PayChannel;
import cn.dralalio.tujing.tujing.R;

public class PayPopWindow extends PopupWindow {

    public PayPopWindow(final Activity context, final PayActionCallback payActionCallback) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pay_pup_window, null);
        LinearLayout pay_weixin = (LinearLayout) mMenuView.findViewById(R.id.pay_weixin);
        LinearLayout pay_alipay = (LinearLayout) mMenuView.findViewById(R.id.pay_alipay);
        TextView cancelPayText = (TextView) mMenuView.findViewById(R.id.pay_cancel);

        // 背景变暗
        backgroundAlpha(context, 0.5f); // 0.0-1.0

        // 点击取消按钮
        cancelPayText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The callback may be null. The popup still dismisses so that the dim is cleared.
                if (null != payActionCallback) {
                    payActionCallback.cancelPay();
                }
                dismiss();
            }
        });

        // 点击微信按钮
        pay_weixin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (null != payActionCallback) {
                    payActionCallback.getChoosePayChannel(PayChannel.WEI_XIN_PAY);
                }
                dismiss();
            }
        });

        // 点击支付宝按钮
        pay_alipay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (null != payActionCallback) {
                    payActionCallback.getChoosePayChannel(PayChannel.ALI_PAY);
                }
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0x000000 has zero alpha, so this background is fully transparent and only the inflated
        // layout shows.
        this.setBackgroundDrawable(new ColorDrawable(0x000000));
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 点击菜单上方的区域时关闭窗口
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // The top of the fp_linear_share container, in the menu view's coordinates, marks
                // where the visible panel starts. Touches above it are treated as outside.
                int height = mMenuView.findViewById(R.id.fp_linear_share)
                        .getTop();

                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // For example, with the panel top at 600 px, lifting a finger at y = 200
                    // dismisses, while lifting it at y = 700 inside the panel leaves the popup
                    // open.
                    if (y < height) {

                        dismiss();

                    }
                }

                // Returning true consumes every touch on the root view, including those below the
                // panel top that do not dismiss.
                return true;
            }
        });

        // 当popupWindow消失时恢复背景色

        setOnDismissListener(new OnDismissListener() {

            // 在dismiss中恢复透明度

            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });

    }

    // 设置背景色
    @SuppressWarnings("deprecation")
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window, not a separate overlay: 0.5 halves it
        // and 1f restores it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
