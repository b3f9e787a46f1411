/*
 * A tip panel with a message and one retry button, hidden until show is called. resetFlowTipType
 * switches between the network-error and empty-data styles. The chosen style sets the button label
 * at once and the default message at the next show. show and hide can be called from any thread
 * because they go through Utils.runOnMain.
 */
package cn.dralalio.tujing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.util.Utils;

/**
 * 错误/空数据提示页：提示文字和"重试"按钮，show之前隐藏。默认是网络错误样式，TYPE_EMPTY为空数据样式
 */
public class FYFlowTipView extends LinearLayout {
    /**
     * Only TYPE_EMPTY is tested for, so any other value, including TYPE_NET_ERROR, gets the
     * network-error texts.
     */
    public static final int TYPE_NET_ERROR = 16;
    public static final int TYPE_EMPTY = 17;

    private final TextView tipView;
    private final Button retryButton;
    private int type = TYPE_NET_ERROR;

    public FYFlowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipView = new TextView(context);
        tipView.setTextColor(Color.DKGRAY);
        tipView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        addView(tipView);
        addView(retryButton);
        resetFlowTipType(TYPE_NET_ERROR);
        setVisibility(GONE);
    }

    /** 切换样式，决定默认提示和按钮文字 */
    public void resetFlowTipType(int type) {
        this.type = type;
        retryButton.setText(type == TYPE_EMPTY ? "刷新" : "重新加载");
    }

    /** 显示提示页；tip为空时用当前样式的默认提示。可在任意线程调用 */
    public void show(final String tip, final ErrorButtonListen listen) {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only null selects the default message. An empty string is shown as given, which
                // leaves the text blank.
                tipView.setText(tip != null ? tip : type == TYPE_EMPTY ? "空空如也" : "网络不给力，请检查网络后重试");
                // Each show installs a new listener, so the button calls the listen from the
                // latest show. A null listen leaves the button doing nothing.
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listen != null) listen.trayAgain();
                    }
                });
                setVisibility(VISIBLE);
            }
        });
    }

    /** 隐藏提示页。可在任意线程调用 */
    public void hide() {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }
}
