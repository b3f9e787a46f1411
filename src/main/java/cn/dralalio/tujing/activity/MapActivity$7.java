package cn.dralalio.tujing.activity;

import android.view.View;

/**
 * Hides the progress view unless the activity is finishing.
 */
public class MapActivity$7 implements Runnable {
    public final MapActivity this$0;

    public MapActivity$7(MapActivity mapActivity) {
        this.this$0 = mapActivity;
    }

    @Override
    public void run() {
        if (!this.this$0.isFinishing()) {
            MapActivity.getProgressView(this.this$0).setVisibility(View.GONE);
        }
    }
}
