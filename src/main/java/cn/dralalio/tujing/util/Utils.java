/*
 * Static helpers shared across the app: a context set once by init, a shared thread pool, and
 * main-thread dispatch used by showToast and the custom views. It also holds SharedPreferences
 * stores for flags and cached strings, image loading through Universal Image Loader, pinyin search
 * over POIs, and purchase state recorded through ScanLogHelper. The methods that read the static
 * context (getBooleanConfig, setBooleanConfig, clearPayInfo, and showToast with a null ctx) need
 * init to have run first. The other methods take a Context argument.
 */
package cn.dralalio.tujing.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.pay.db.ScanLogHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局工具：应用上下文、主线程/后台线程、提示、配置、缓存、图片、支付状态
 */
public class Utils {
    private static final String TAG = "Utils";
    /**
     * This preference file holds boolean flags. It is kept apart from STRING_CACHE so that
     * clearAllCache wipes cached strings but leaves these flags.
     */
    private static final String CONFIG = "config";
    private static final String STRING_CACHE = "string_cache";

    /**
     * Set by init and null until then.
     */
    private static Context context;
    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so concurrent
     * tasks have no upper bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** 由Application在onCreate中调用 */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /** 在主线程执行；已在主线程时立即执行 */
    public static void runOnMain(Runnable r) {
        // Comparing loopers tells whether the caller is already on the UI thread. Running inline
        // there keeps ordering with the surrounding UI code. Other threads post to the main queue
        // and return at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** 可在任意线程调用 */
    public static void showToast(final Context ctx, final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context is used so that the toast does not hold the calling
                // Activity. With a null ctx, the context from init is used instead.
                Toast.makeText(ctx != null ? ctx.getApplicationContext() : context, text, duration).show();
            }
        });
    }

    public static void NetErrorToastShow(Context ctx) {
        showToast(ctx, "网络错误，请检查网络后重试", Toast.LENGTH_SHORT);
    }

    public static String getVersion(Context ctx) {
        try {
            String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            // versionName can be null, so callers always receive a non-null string, and an empty
            // one on failure.
            return version == null ? "" : version;
        } catch (Exception e) {
            FYLog.e(TAG, e);
            return "";
        }
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static String inputStream2String(InputStream in) throws IOException {
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream in 4 KB chunks, then decodes all the bytes as UTF-8 at
        // once, so a multi-byte character split across two chunks still decodes correctly. The
        // caller keeps ownership of the stream.
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /** 名称的拼音包含关键字拼音的景点 */
    public static List<Poi> pinyinSearch(String pinyinKey, List<Poi> pois) {
        List<Poi> result = new ArrayList<Poi>();
        if (pois == null || pinyinKey == null) return result;
        // Spaces are removed and the key is lowercased to match getPingYin output. For example,
        // "Gu Gong" becomes "gugong", which matches a POI named 故宫. An empty key matches every POI
        // whose name is not null.
        String key = pinyinKey.toLowerCase(Locale.ROOT).replace(" ", "");
        for (Poi poi : pois) {
            String name = StringHelper.getPingYin(poi.getPoiName());
            if (name != null && name.contains(key)) result.add(poi);
        }
        return result;
    }

    public static void loadImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void loadImage(ImageAware imageAware, String url) {
        ImageLoader.getInstance().displayImage(url, imageAware);
    }

    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, listener);
    }

    /** 保存到图片目录并通知媒体库 */
    public static void saveImageToSDCard(Context ctx, Bitmap bitmap) {
        if (bitmap == null) return;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each save its own file name. The image is written as
        // JPEG at quality 100.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            // If the directory still cannot be created, opening the stream throws an IOException
            // and the failure toast is shown instead.
            dir.mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The scan broadcast makes the new file appear in gallery apps without waiting for a
            // full media rescan.
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            showToast(ctx, "图片已保存到" + file.getAbsolutePath(), Toast.LENGTH_SHORT);
        } catch (IOException e) {
            FYLog.e(TAG, e);
            showToast(ctx, "图片保存失败", Toast.LENGTH_SHORT);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static boolean isDebuggable(Context ctx) {
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNetWorkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 60dp at density
        // 2.0 gives 120, and 1dp at density 1.5 gives (int) 2.0 = 2.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 超过4个字的城市名只显示前3个字加省略号 */
    public static String handleLongCityName(String cityName) {
        if (cityName == null) return "";
        // For example, 呼和浩特市 (5 characters) becomes 呼和浩..., while a 4-character name stays whole.
        return cityName.length() > 4 ? cityName.substring(0, 3) + "..." : cityName;
    }

    /** 不足1公里显示米，否则显示一位小数的公里，如850m、1.2km */
    public static String handleLongDistance(double meters) {
        // Below 1000, the meters are truncated, so 999.9 shows as 999m. From 1000 up, one decimal
        // is shown with the root locale so the separator is always a dot, e.g. 1234 gives 1.2km.
        if (meters < 1000) return (int) meters + "m";
        return String.format(Locale.ROOT, "%.1fkm", meters / 1000);
    }

    public static boolean getBooleanConfig(String key, boolean def) {
        // Uses the static context, so init must have run first.
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void setBooleanConfig(String key, boolean value) {
        // apply writes to disk asynchronously, but the in-memory map updates at once, so an
        // immediate read already sees the new value.
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void removeCache(Context ctx, String key) {
        stringCache(ctx).edit().remove(key).apply();
    }

    public static void putStringToCache(Context ctx, String key, String value) {
        stringCache(ctx).edit().putString(key, value).apply();
    }

    public static void clearAllCache(Context ctx) {
        stringCache(ctx).edit().clear().apply();
        // Only the in-memory image cache is cleared. The isInited guard avoids calling the loader
        // before it has been configured.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearMemoryCache();
    }

    private static SharedPreferences stringCache(Context ctx) {
        return ctx.getSharedPreferences(STRING_CACHE, Context.MODE_PRIVATE);
    }

    /** 退出登录时忘记已购买的景区 */
    public static void clearPayInfo() {
        // Resets both the ScanLogHelper record and PermisionPalyUtil together, using the static
        // context from init.
        new ScanLogHelper(context).initScanLog();
        PermisionPalyUtil.clear();
    }

    /** 支付成功后记下该景区已购买 */
    public static void setPay(Context ctx, String id) {
        // Records the purchase in the same two places that clearPayInfo resets.
        new ScanLogHelper(ctx).setIsPay(id);
        PermisionPalyUtil.put(id, true);
    }

    /** 免费景区不需付费，否则除非已购买都需要付费 */
    public static boolean isNeedPay(Context ctx, String id, boolean isFree) {
        // Free areas return before any database lookup. Otherwise only the ScanLogHelper record
        // decides the result; PermisionPalyUtil is not consulted here.
        if (isFree) return false;
        return !new ScanLogHelper(ctx).getIsPay(id);
    }
}
