/*
 * Loads one URL and, from its reply, sends the user to the next screen. A progress dialog is shown
 * while OkHttp fetches the URL asynchronously with platform and version headers. A failed or
 * unsuccessful reply shows a network-error toast. A reply whose parsed POI list is empty opens
 * DetailActivity. Any other reply is cached under the URL and opens MapActivity. In every case the
 * activity then finishes, and both callbacks do nothing once the activity is already finishing.
 */
package cn.dralalio.tujing.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

public class HttpActivity$1 implements Runnable {
    /**
     * The activity whose dialog, context and id, name, poiLevel and logo fields the callbacks use,
     * and whose list field they set.
     */
    public final HttpActivity activity;
    /**
     * Used both as the request address and as the cache key for a successful reply.
     */
    public final String requestUrl;

    public HttpActivity$1(HttpActivity activity, String requestUrl) {
        this.activity = activity;
        this.requestUrl = requestUrl;
    }

    public void run() {
        // Cancelling the dialog finishes the activity, so the isFinishing checks in both callbacks
        // then skip all navigation.
        activity.showProgressDialog("", true, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        Request request = new Request.Builder().url(this.requestUrl).addHeader("platform", "android").addHeader("version", Utils.getVersion(activity.context)).build();
        HttpUtil.getOkHttpClientInstance().newCall(request).enqueue(new Callback() {
            public void onFailure(Request failedRequest, IOException e) {
                FYLog.d("HttpActivity", "onFailure");
                if (!activity.isFinishing()) {
                    activity.dismissProgressDialog();
                    Utils.NetErrorToastShow(activity.context);
                    activity.finish();
                }
            }

            public void onResponse(Response response) throws IOException {
                if (!activity.isFinishing()) {
                    activity.dismissProgressDialog();
                    // A missing reply, a non-2xx status and an absent body are all handled like a
                    // network failure.
                    if (response == null || !response.isSuccessful() || response.body() == null) {
                        FileUtil.close(response == null ? null : response.body());
                        Utils.NetErrorToastShow(activity.context);
                        activity.finish();
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    // The whole body is read into one string before the stream is closed, because
                    // it is needed for logging, parsing, caching and the intent extra.
                    String str = Utils.inputStream2String(in);
                    in.close();
                    FYLog.d("HttpActivity", "requestUrl:" + requestUrl + " result:" + str);
                    activity.list = JsonUtil.getPoiList(str);
                    // no POI children: open the detail page instead of the map
                    if (activity.list == null || activity.list.isEmpty()) {
                        FYLog.d("HttpActivity", "list is empty to DetailActivity");
                        Intent intent = new Intent(activity.context, DetailActivity.class);
                        intent.putExtra("continuePlayMp3", "true");
                        intent.putExtra("poiLevel", activity.poiLevel);
                        intent.putExtra("id", activity.id);
                        intent.putExtra("name", activity.name);
                        activity.context.startActivity(intent);
                        activity.finish();
                        return;
                    }
                    // The old entry for this URL is removed before the new one is stored, so the
                    // cache holds only the latest body.
                    Utils.removeCache(activity.context, requestUrl);
                    Utils.putStringToCache(activity.context, requestUrl, str);
                    Intent intentToMapActivity = new Intent(activity.context, MapActivity.class);
                    intentToMapActivity.putExtra("id", activity.id);
                    intentToMapActivity.putExtra("name", activity.name);
                    intentToMapActivity.putExtra("poiLevel", activity.poiLevel);
                    intentToMapActivity.putExtra("logo", activity.logo);
                    // MapActivity receives the raw JSON string rather than the parsed list.
                    intentToMapActivity.putExtra("result", str);
                    activity.context.startActivity(intentToMapActivity);
                    activity.finish();
                }
            }
        });
    }
}
