package cn.dralalio.tujing.activity;

/**
 * Loads the freshly unpacked map on the main thread.
 */
public class MapActivity$6$1$1 implements Runnable {
    public final MapActivity$6$1 this$2;

    public MapActivity$6$1$1(MapActivity$6$1 mapActivity_6_1) {
        this.this$2 = mapActivity_6_1;
    }

    @Override
    public void run() {
        // Runs on the main thread; passes the saved state captured when the download began.
        MapActivity.loadMap(this.this$2.this$1.this$0, this.this$2.this$1.val$savedInstanceState);
    }
}
