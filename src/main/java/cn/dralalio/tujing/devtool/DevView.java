package cn.dralalio.tujing.devtool;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dralalio.tujing.util.Utils;

/**
 * Debug overlay: a text box over the top of an activity with the latest location fix (and the
 * nearest point, when PoiScan fills it).
 */
public class DevView {

    private static DevView instance;

    private TextView textView;

    public static synchronized DevView getInstance() {
        if (instance == null) {
            instance = new DevView();
        }
        return instance;
    }

    /** Shows the text over the activity, or updates it when already shown there. */
    public void createView(final Activity activity, final String text) {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (textView == null || textView.getContext() != activity) {
                    removeView();
                    textView = new TextView(activity);
                    textView.setBackgroundColor(0x99000000);
                    textView.setTextColor(Color.WHITE);
                    textView.setPadding(16, 16, 16, 16);
                    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                    content.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
                }
                textView.setText(text);
            }
        });
    }

    public void hide() {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                removeView();
            }
        });
    }

    private void removeView() {
        if (textView != null && textView.getParent() != null) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
        textView = null;
    }
}
