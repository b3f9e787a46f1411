/*
 * Test helpers for Robolectric runs. registerManifestServices lets bindService calls receive real
 * binders from the manifest's services. await pumps the main looper while it polls a condition, so
 * callbacks that background threads post get to run. launcherIntent, screenshot and dump inspect
 * the app's UI. registerManifestServices must run before the code under test binds, because the
 * shadow answers only with binders that are already registered.
 */
package cn.dralalio.tujing.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test-side helpers: make bindService() work, find the launcher activity, dump and screenshot a window. */
public final class AppHarness {
    private AppHarness() {}

    /**
     * Robolectric does not create a Service for bindService(); it calls onServiceConnected with the binder
     * registered on ShadowApplication (null if none). Create every <service> of the manifest and register its binder.
     */
    @SuppressWarnings("unchecked")
    public static void registerManifestServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        // services is null when the manifest declares no <service>, so there is nothing to
        // register.
        if (pi.services == null) return;
        for (ServiceInfo si : pi.services) {
            // The class is loaded by its manifest name. A name that is not on the test class path
            // throws ClassNotFoundException out of this method.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(si.name);
            Intent intent = new Intent(app, cls);
            // create() runs the service's onCreate before onBind is asked for the binder, the same
            // order a device uses.
            Service service = Robolectric.buildService(cls, intent).create().get();
            // A service whose onBind returns null is registered with a null binder, which is what
            // its clients will then receive.
            IBinder binder = service.onBind(intent);
            // The binder is registered against an explicit intent for this class, so a later
            // bindService with a matching intent gets it in onServiceConnected.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        }
    }

    /** Runs main-looper work while background threads (OkHttp, executors) answer, until done or ms pass. */
    public static boolean await(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // idle runs every main-looper task that is due, including results posted by background
            // threads. Without it those callbacks stay queued and done may never turn true.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // done is checked after each idle and before the clock, so a condition that already
            // holds returns true even with ms of 0.
            if (done.getAsBoolean()) return true;
            // Polls come about every 20 ms plus the idle time, so a 10000 ms wait tries roughly
            // 500 times before returning false.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** The MAIN/LAUNCHER activity declared in the manifest. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // PackageManager gives null here if no activity of the package declares MAIN/LAUNCHER.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static File screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has width or height 0, and createBitmap throws on a
        // zero size. Such a window is measured and laid out at exactly 480x800 instead.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
            root.measure(w, h);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // png needs a parent directory in its path. For a bare file name getParentFile is null and
        // this call throws.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Text dump of the view tree: class, id name, text, bounds. */
    public static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // Views that are invisible or gone are left out together with their whole subtrees.
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids that are not in the resources, such as generated ids. Those ids are printed
                // in hex instead.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Each view gives one line, indented two spaces per depth, e.g. "  TextView #title \"Hi\"
        // [0,24 480x56]". Left and top are relative to the parent.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
