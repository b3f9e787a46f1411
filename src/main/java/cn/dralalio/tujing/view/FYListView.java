/*
 * A ListView with a drag-to-refresh header and a click-to-load-more footer. While the list is at
 * its top, onTouchEvent grows the header. On release, it either starts a refresh (header taller
 * than refreshHeight) or collapses the header. The refreshing and loading flags block repeat
 * callbacks until the caller calls stopRefresh or stopLoadMore. The footer stays hidden until
 * setPullLoadEnable(true) is called.
 */
package cn.dralalio.tujing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dralalio.tujing.util.Utils;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 */
public class FYListView extends ListView {
    /** 拉动距离与头部高度之比，拉起来更"重" */
    private static final float OFFSET_RADIO = 1.8f;

    private final LinearLayout header;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footer;
    /**
     * 60dp in pixels. It is the pull threshold for a refresh and the header height held while
     * refreshing.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    /**
     * -1 means no drag is being tracked.
     */
    private float lastY = -1;
    private boolean refreshing;
    private boolean loading;
    private boolean pullLoadEnable;

    public FYListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = Utils.dip2px(context, 60);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        header.addView(headerHint);
        header.addView(headerTime);
        // ListView measures a header of height 0 as wrap_content, so the header sits in a wrapper that sizes it exactly
        LinearLayout headerWrapper = new LinearLayout(context);
        headerWrapper.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so tapping the header area does not fire item clicks.
        addHeaderView(headerWrapper, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // The vertical padding is a quarter of refreshHeight, which is 15dp on each side.
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText("查看更多");
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最后更新：" + time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) lastY = ev.getRawY();
                // Raw screen Y is used so that the list's own scrolling does not change the
                // measured drag.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // The drag is divided by 1.8, so a 90px pull adds 50px of header. The height
                    // is floored at 0, so pushing up collapses the header without going negative.
                    setHeaderHeight(Math.max(0, (int) (height + deltaY / OFFSET_RADIO)));
                    headerHint.setText(header.getLayoutParams().height > refreshHeight ? "松开刷新数据" : "下拉刷新");
                    // Consuming the event stops the list from scrolling while the header is being
                    // pulled. Once the header is at 0 and the finger moves up, events fall through
                    // to normal scrolling.
                    return true;
                }
                break;
            default:
                // Every action other than down and move, including up and cancel, ends the drag.
                lastY = -1;
                // Past the threshold, the header snaps to refreshHeight and onRefresh fires once.
                // refreshing stays true until stopRefresh, so further pulls are ignored.
                if (!refreshing && header.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerHint.setText("正在刷新...");
                    if (listener != null) listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    private void startLoadMore() {
        // Taps while loading, or taps when loading is disabled, are ignored until stopLoadMore is
        // called.
        if (!pullLoadEnable || loading) return;
        loading = true;
        footer.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
