/*
 * Redeems a cdkey by posting it with the current user id and the app's package name to a use
 * endpoint, then reports the outcome to the listener on the main thread. An errCode of SUCCESS
 * calls success with no data, and any other errCode forwards the server's code and message. A
 * failed request, a missing body, unparseable JSON or a caught exception falls through to a
 * generic "err" callback. The response body is closed in the finally block whenever a response
 * exists.
 */
package cn.dralalio.tujing.cdkey;

import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.HashMap;

public class UseCdkeyRunnable implements Runnable {
    public static final String TAG = "CheckCdkeyRunnable";
    private UseCdkeyResultListener useCdkeyResultListener;
    private String cdkey;

    public interface UseCdkeyResultListener{
        void success();
        void error(String code, String errMsg);
    }

    public UseCdkeyRunnable(String cdkey, UseCdkeyResultListener useCdkeyResultListener) {
        this.cdkey = cdkey;
        this.useCdkeyResultListener = useCdkeyResultListener;
    }

    @Override
    public void run() {
        Response response = null;
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("cdkey", cdkey);
            // The user id and package name are sent alongside the key so the server can bind the
            // redemption to this user and app.
            paramsMap.put("userId", LoggingService.getUserId());
            paramsMap.put("packageName", Utils.getPackageName(Utils.getContext()));
            response = HttpUtil.postHttpResult(Utils.getContext(), "https://portal.example/portal/api/cdkey/use.do", paramsMap);

            if(response != null && response.isSuccessful() && response.body() != null) {
                InputStream inputStream = response.body().byteStream();
                String result = Utils.inputStream2String(inputStream);
                inputStream.close();

                FYLog.d(TAG, "result:" + result);

                JSONObject jsonObject = JsonUtil.parseObject(result);
                if(jsonObject != null) {
                    final String errCode = JsonUtil.getString(jsonObject, "errCode");
                    final String errMsg = JsonUtil.getString(jsonObject, "errMsg");
                    // With the constant first, a null errCode goes to the error branch instead of
                    // throwing.
                    if("SUCCESS".equals(errCode)) {
                        if(useCdkeyResultListener != null) {
                            Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    useCdkeyResultListener.success();
                                }
                            });
                        }
                    } else {
                        //使用失败
                        if(useCdkeyResultListener != null) {
                            Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    useCdkeyResultListener.error(errCode, errMsg);
                                }
                            });
                        }
                    }
                    // Skips the generic error below once the server's verdict has been delivered;
                    // the finally block still runs first.
                    return;
                }
            }
        } catch (Exception e) {
            FYLog.e(TAG, e);
        } finally {
            FileUtil.close(response == null ? null : response.body());
        }

        // Covers every path that produced no parsed reply, so a non-null listener always hears
        // back once.
        if(useCdkeyResultListener != null) {
            Utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    useCdkeyResultListener.error("err", "错误");
                }
            });
        }
    }
}
