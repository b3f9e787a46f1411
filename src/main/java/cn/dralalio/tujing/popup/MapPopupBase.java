/*
 * Base for popups drawn over a map. The constructor adds a hidden FrameLayout that fills the given
 * parent, and show places the subclass content at (x, y) by setting the container's left and top
 * padding. lastX and lastY keep the shown position for the subclasses' moveBy.
 */
package cn.dralalio.tujing.popup;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 地图弹窗基类：容器铺满地图所在的父布局，用padding把弹窗放到地图上的位置，随地图滑动移动
 */
public abstract class MapPopupBase {
    protected FrameLayout container;
    /**
     * Both are -1 while nothing is shown; hide resets them to -1.
     */
    protected int lastX = -1;
    protected int lastY = -1;
    protected int screenWidth;
    protected int screenHeight;

    public MapPopupBase(Activity context, ViewGroup parent) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        container = new FrameLayout(context);
        container.setVisibility(View.GONE);
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 在屏幕坐标(x, y)显示
     */
    public void show(int x, int y) {
        lastX = x;
        lastY = y;
        container.setPadding(x, y, 0, 0);
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        lastX = -1;
        lastY = -1;
        container.setVisibility(View.GONE);
    }

    public abstract void moveBy(int left, int top);
}
