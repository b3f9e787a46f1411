/*
 * A blue title bar built in code. It has square image buttons pinned left and right. In the centre
 * it shows either a single-line title or a pair of tab labels; both sit in the same spot, and
 * setCommonTitle decides which is visible. The tabs start hidden, and their selected look comes
 * from their enabled state, so callers select a tab by disabling it.
 */
package cn.dralalio.tujing.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralalio.tujing.util.Utils;

/**
 * 通用标题栏：左按钮、标题（或左右两个标题标签）、右按钮
 */
public class TitleBarView extends RelativeLayout {
    private final ImageButton btnLeft;
    private final ImageButton btnRight;
    private final TextView title;
    private final LinearLayout titleTabs;
    private final TextView titleLeft;
    private final TextView titleRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(33, 150, 243));
        // 48dp in pixels, used for both the width and the height of each side button.
        int size = Utils.dip2px(context, 48);

        btnLeft = new ImageButton(context);
        btnLeft.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(btnLeft, lp);

        btnRight = new ImageButton(context);
        btnRight.setBackgroundColor(Color.TRANSPARENT);
        lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(btnRight, lp);

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title and the tabs are both centred on the whole bar, not on the space between the
        // buttons.
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);

        titleTabs = new LinearLayout(context);
        titleLeft = newTab(context);
        titleRight = newTab(context);
        titleTabs.addView(titleLeft);
        titleTabs.addView(titleRight);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleTabs, lp);
        // The tabs stay hidden until setCommonTitle makes them visible.
        titleTabs.setVisibility(GONE);
    }

    /** 标签不可用（enabled=false）表示当前选中，显示为白底蓝字 */
    private TextView newTab(Context context) {
        TextView tab = new TextView(context);
        int pad = Utils.dip2px(context, 12);
        tab.setPadding(pad, pad / 3, pad, pad / 3);
        tab.setGravity(Gravity.CENTER);
        // A ColorStateList takes the first matching state set. {-state_enabled} matches only
        // disabled tabs (blue), and the empty set matches everything else (white). If the empty
        // set came first, every tab would be white.
        tab.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{Color.rgb(33, 150, 243), Color.WHITE}));
        StateListDrawable bg = new StateListDrawable();
        // The background follows the same first-match rule: white when disabled, transparent
        // otherwise.
        bg.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.WHITE));
        bg.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        tab.setBackground(bg);
        return tab;
    }

    /**
     * 依次设置左按钮、标题、标题标签、右按钮的可见性
     */
    public void setCommonTitle(int leftBtnVisibility, int titleVisibility, int titleTabsVisibility,
                               int rightBtnVisibility) {
        // Each argument is View.VISIBLE, INVISIBLE or GONE. For example, title GONE with tabs
        // VISIBLE switches to the tab layout.
        btnLeft.setVisibility(leftBtnVisibility);
        title.setVisibility(titleVisibility);
        titleTabs.setVisibility(titleTabsVisibility);
        btnRight.setVisibility(rightBtnVisibility);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setBtnLeft(int resId) {
        btnLeft.setImageResource(resId);
    }

    public void setBtnLeftOnclickListener(View.OnClickListener l) {
        btnLeft.setOnClickListener(l);
    }

    public void setBtnRight(int resId) {
        btnRight.setImageResource(resId);
    }

    public void setBtnRightOnclickListener(View.OnClickListener l) {
        btnRight.setOnClickListener(l);
    }

    public View getRightButton() {
        return btnRight;
    }

    public void setTitleLeft(String text) {
        titleLeft.setText(text);
    }

    public void setTitleRight(String text) {
        titleRight.setText(text);
    }

    /**
     * Exposed so callers can set click listeners and enabled state on the tabs; the enabled state
     * drives the selected look.
     */
    public View getTitleLeft() {
        return titleLeft;
    }

    public View getTitleRight() {
        return titleRight;
    }
}
