/*
 * Shows the map for one scenic spot and the points inside it. onCreate records the inherited
 * currentPoi's id, name and price in Countutil and sets its play permission. It then downloads the
 * spot's point list on a background thread. A non-empty parsed list is handed to setPoiList before
 * the spot's own map image is loaded. A tapped point opens either a deeper map or its detail page.
 */
package cn.dralalio.tujing.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.PermisionPalyUtil;
import cn.dralalio.tujing.util.Utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 地图详情
 */
public class ScopeMapActivity extends AbstractMapActivity {
    private final static String TAG = "ScopeMapActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentPoi is used right after super.onCreate, so the superclass must have set it by
        // then, or this line throws.
        Countutil.setId(currentPoi.getPoiId() + "");
        Countutil.setName(currentPoi.getPoiName());
        Countutil.setPrice(currentPoi.getAppPrice().toPlainString());
        // The play button asks to pay for this spot until it is owned (as MediaService.init records it).
        PermisionPalyUtil.put(Countutil.getId(), !Utils.isNeedPay(this, Countutil.getId(), currentPoi.getAppPrice().signum() == 0));
        getScopes(currentPoi);
    }

    private void getScopes(final Poi scenicSpot) {
        // The spot id is the only query parameter, for example ssId=12 asks for the points of spot
        // 12.
        final String requestUrl = "https://scenic-guide.example/portal/api/poi/scopes.do?ssId=" + scenicSpot.getPoiId();
        // The request is only built and queued here, and OkHttp delivers the result later on its
        // own callback thread.
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(requestUrl)
                        .addHeader("platform", "android")
                        .addHeader("version", Utils.getVersion(context))
                        .build();
                HttpUtil.getOkHttpClientInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Utils.NetErrorToastShow(context);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // Only a successful response with a body is parsed; any other response
                        // shows no toast.
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            InputStream inputStream = response.body().byteStream();
                            String result = Utils.inputStream2String(inputStream);
                            // The body is read fully into a string before the stream is closed, so
                            // the JSON parsing that follows does not depend on the connection.
                            inputStream.close();
                            ArrayList<Poi> list = JsonUtil.getPoiList(result);
                            // A null or empty list gets the same error toast as a network failure,
                            // and the map is not loaded.
                            if (list != null && !list.isEmpty()) {
                                setPoiList(list);
                                loadMap(scenicSpot.getMapUrl());
                            } else {
                                Utils.NetErrorToastShow(context);
                            }
                        } else {
                            // For a failed or bodiless response, the body is only released here.
                            FileUtil.close(response == null ? null : response.body());
                        }

                    }
                });

            }
        });
    }

    @Override
    public void poiClick(Poi poi) {
        // A positive point count means the point has sub-points and opens another map; zero or a
        // negative count opens the detail page instead.
        if (poi.getPoiCount() > 0) {
            Intent it = new Intent(this, PointMapActivity.class);
            FYLog.d(TAG, "id:" + poi.getPoiId() + " to PointMapActivity ");
            it.putExtra("poi_extra", poi);
            startActivity(it);
        } else {
            Intent it = new Intent(this, DetailActivity.class);
            it.putExtra("poi_extra", poi);
            // The flag is passed as the string "true", not as a boolean extra.
            it.putExtra("continuePlayMp3", "true");
            FYLog.d(TAG, "id:" + poi.getPoiId() + " to DetailActivity ");
            startActivity(it);
        }
    }
}
