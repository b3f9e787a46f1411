/*
 * Holds the activity, the prepared request, its URL and the saved-state bundle. When run, it
 * enqueues the request on the shared OkHttp client so the download happens asynchronously, and
 * MapActivity$6$1 then uses these fields to save, unpack and load the map.
 */
package cn.dralalio.tujing.activity;

import android.os.Bundle;

import cn.dralalio.tujing.util.HttpUtil;

import com.squareup.okhttp.Request;

/**
 * Starts the asynchronous download of the map zip.
 */
public class MapActivity$6 implements Runnable {
    public final MapActivity this$0;
    public final Request val$requestMap;
    public final String val$requestUrl;
    public final Bundle val$savedInstanceState;

    public MapActivity$6(MapActivity mapActivity, Request request, String requestUrl, Bundle bundle) {
        this.this$0 = mapActivity;
        this.val$requestMap = request;
        this.val$requestUrl = requestUrl;
        this.val$savedInstanceState = bundle;
    }

    @Override
    public void run() {
        HttpUtil.getOkHttpClientInstance().newCall(this.val$requestMap).enqueue(new MapActivity$6$1(this));
    }
}
