/*
 * Builds a plain dialog in code with a bold title, a message and up to two equal-width buttons,
 * configured through chained calls. init must run before any setter, because it creates the views
 * and the Dialog that the setters use. Each button stays hidden until setPositiveButton or
 * setNegativeButton gives it text. If neither was called, show adds a default confirm button.
 */
package cn.dralalio.tujing.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dralalio.tujing.util.Utils;

/**
 * iOS样式的提示框：new IosAlertDialog(ctx).init().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class IosAlertDialog {
    private final Context context;
    /**
     * Null until init runs. The setters and show use it and the views directly.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private Button negButton;
    private Button posButton;
    private boolean hasButton;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    public IosAlertDialog init() {
        int pad = Utils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        negButton = new Button(context);
        posButton = new Button(context);
        // Width 0 with weight 1 splits the row equally between the visible buttons. A GONE button
        // takes no space, so a single button fills the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negButton, lp);
        // A copy of the params is used so the two buttons do not share one LayoutParams object.
        buttons.addView(posButton, new LinearLayout.LayoutParams(lp));
        negButton.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
        root.addView(titleView);
        root.addView(msgView);
        root.addView(buttons);
        dialog = new Dialog(context);
        // This must come before setContentView, because requesting window features after the
        // content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** 点击后先执行listener（可为null）再关闭 */
    public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(posButton, text, listener);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negButton, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        // Any call counts as a button for show, even with a null listener.
        hasButton = true;
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                // Dismissal follows the listener whether or not a listener was given.
                dialog.dismiss();
            }
        });
    }

    /** 没有设置按钮时显示一个"确定" */
    public void show() {
        // Without any button, a dialog made non-cancelable would have no way to close.
        if (!hasButton) setPositiveButton("确定", null);
        dialog.show();
    }
}
