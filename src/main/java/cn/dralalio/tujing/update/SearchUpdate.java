/*
 * Checks for a newer app version and installs it. update posts the package name to
 * HttpUtil.GET_UPDATE_APP on the executor and parses an AppVersionDetail. Back on the main thread,
 * it shows a dialog when that version is newer than the installed one. Accepting calls download,
 * which streams the file to update.apk on a worker thread while a horizontal dialog shows the
 * percentage, then install opens the file with an ACTION_VIEW intent. A forced update gets dialogs
 * that cannot be cancelled and no "later" button.
 */
package cn.dralalio.tujing.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cn.dralalio.tujing.bean.AppVersionDetail;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Asks the server for the newest version; a newer one is offered (or forced) in a dialog,
 * downloaded with progress and handed to the installer. Up to date is said only when asked
 * (showNoUpdateTip, from About).
 */
public class SearchUpdate {
    public static final String TAG = "SearchUpdate";

    private final Activity activity;
    private final boolean showNoUpdateTip;
    /**
     * Written by the progress dialog's cancel listener on the main thread and read by the download
     * loop on a worker, hence volatile; nothing in this class clears it.
     */
    private volatile boolean cancelled;

    public SearchUpdate(Activity activity, boolean showNoUpdateTip) {
        this.activity = activity;
        this.showNoUpdateTip = showNoUpdateTip;
    }

    public void update() {
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays null on any failure, which the main-thread step reports as a failed check.
                AppVersionDetail detail = null;
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("packageName", Utils.getPackageName(activity));
                    Response response = HttpUtil.postHttpResult(activity, HttpUtil.GET_UPDATE_APP, params);
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        InputStream is = response.body().byteStream();
                        detail = JsonUtil.getAppVersionDetail(Utils.inputStream2String(is));
                        is.close();
                    }
                } catch (Exception e) {
                    FYLog.e(TAG, e);
                }
                final AppVersionDetail newest = detail;
                Utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the request ran; dialogs and toasts
                        // are then skipped.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // For example, a server version of "1.2.10" against an installed "1.2.9"
                        // shows the dialog.
                        if (newest != null && isNewer(newest.getVersionNo(), Utils.getVersion(activity))) {
                            showUpdateDialog(newest);
                        } else if (showNoUpdateTip) {
                            // Reached for a failed check and for a version that is equal or older,
                            // but only shown when showNoUpdateTip is set.
                            Utils.showToast(activity, newest == null ? "检查更新失败，请稍后再试" : "已经是最新版本", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /** Whether version (e.g. "1.2.10") is above current (e.g. "1.2.9"), compared part by part. */
    static boolean isNewer(String version, String current) {
        // A null on either side counts as not newer, so a missing version never prompts.
        if (version == null || current == null) {
            return false;
        }
        String[] v = version.trim().split("\\.");
        String[] c = current.trim().split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0", and the first unequal part
        // decides. For "1.2.10" against "1.2.9", parts 1=1 and 2=2, then 10>9 gives true;
        // comparing numerically avoids the string order where "10" < "9".
        for (int i = 0; i < Math.max(v.length, c.length); i++) {
            int a = i < v.length ? parse(v[i]) : 0;
            int b = i < c.length ? parse(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        // All parts equal, so the version is not newer.
        return false;
    }

    private static int parse(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" gives 3. A part with no digits becomes
            // "", which parseInt rejects, and a digit run too large for int also throws; both give
            // 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showUpdateDialog(final AppVersionDetail detail) {
        // setCancelable(!isForce) keeps a forced update from being dismissed with the back key.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 v" + detail.getVersionNo())
                .setMessage(detail.getVersionDesc())
                .setCancelable(!detail.isForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(detail);
                    }
                });
        if (!detail.isForce()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download(final AppVersionDetail detail) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("正在下载新版本");
        progress.setMax(100);
        // The same rule applies to the download: a forced one cannot be cancelled.
        progress.setCancelable(!detail.isForce());
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
            }
        });
        progress.show();
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = activity.getExternalFilesDir(null);
                // getExternalFilesDir is null when external storage is unavailable, so internal
                // files are used instead. The fixed name means each download replaces the last.
                final File apk = new File(dir != null ? dir : activity.getFilesDir(), "update.apk");
                boolean done = false;
                try {
                    Response response = HttpUtil.getOkHttpClientInstance()
                            .newCall(new Request.Builder().url(detail.getDownloadUrl()).build()).execute();
                    if (response.isSuccessful()) {
                        // contentLength is -1 when the server sends no length; the size from the
                        // version detail is then used. If that is not positive either, the bar
                        // stays at 0.
                        long total = response.body().contentLength();
                        if (total <= 0) {
                            total = detail.getFileSize();
                        }
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(apk);
                        byte[] buf = new byte[8192];
                        long read = 0;
                        int n;
                        // cancelled is checked before each read, so cancelling stops at the next 8
                        // KB buffer and leaves a partial file.
                        while (!cancelled && (n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            read += n;
                            if (total > 0) {
                                // For example, 4,000,000 of 8,000,000 bytes read gives 50; the
                                // product is computed in long, so large files do not overflow.
                                progress.setProgress((int) (read * 100 / total));
                            }
                        }
                        out.close();
                        in.close();
                        // done is true only when the loop ran to the end unasked; a non-successful
                        // HTTP response also leaves it false.
                        done = !cancelled;
                    }
                } catch (Exception e) {
                    FYLog.e(TAG, e);
                }
                final boolean ok = done;
                Utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (ok) {
                            install(apk);
                        } else if (!cancelled) {
                            Utils.showToast(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    private void install(File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the installer is only logged.
            FYLog.e(TAG, e);
        }
    }
}
