/*
 * Posts a cdkey to a verify endpoint on whichever thread runs it, parses the JSON reply, and
 * reports the outcome through the listener on the main thread. An errCode of SUCCESS delivers the
 * POI list parsed from the same body, and any other errCode passes the server's code and message
 * through. An unsuccessful HTTP response, a missing body, unparseable JSON or a caught exception
 * all fall through to a generic "err" callback. The finally block closes the response body on
 * every path where a response was obtained, including the early return.
 */
package cn.dralalio.tujing.cdkey;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class CheckCdkeyRunnable implements Runnable {
    public static final String TAG = "CheckCdkeyRunnable";
    private CheckCdkeyResultListener checkCdkeyResultListener;
    private String cdkey;

    public interface CheckCdkeyResultListener{
        void success(List<Poi> poiList);
        void error(String code, String errMsg);
    }

    public CheckCdkeyRunnable(String cdkey, CheckCdkeyResultListener checkCdkeyResultListener) {
        this.cdkey = cdkey;
        this.checkCdkeyResultListener = checkCdkeyResultListener;
    }

    @Override
    public void run() {
        Response response = null;
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("cdkey", cdkey);
            response = HttpUtil.postHttpResult(Utils.getContext(), "https://portal.example/portal/api/cdkey/verify.do", paramsMap);

            // The body is read fully into a string before parsing, so the stream can be closed
            // straight afterwards.
            if(response != null && response.isSuccessful() && response.body() != null) {
                InputStream inputStream = response.body().byteStream();
                String result = Utils.inputStream2String(inputStream);
                inputStream.close();

                FYLog.d(TAG, "result:" + result);

                JSONObject jsonObject = JsonUtil.parseObject(result);
                if(jsonObject != null) {
                    final String errCode = JsonUtil.getString(jsonObject, "errCode");
                    final String errMsg = JsonUtil.getString(jsonObject, "errMsg");
                    // With the constant first, a missing errCode (null) takes the error branch
                    // instead of throwing.
                    if("SUCCESS".equals(errCode)) {
                        final List<Poi> poiList = JsonUtil.getPoiList(result);
                        if(checkCdkeyResultListener != null) {
                            Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    checkCdkeyResultListener.success(poiList);
                                }
                            });
                        }
                    } else {
                        //校验失败
                        if(checkCdkeyResultListener != null) {
                            Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    checkCdkeyResultListener.error(errCode, errMsg);
                                }
                            });
                        }
                    }
                    // Returning here skips the generic error below; the finally block still closes
                    // the body first.
                    return;
                }
            }
        } catch (Exception e) {
            FYLog.e(TAG, e);
        } finally {
            FileUtil.close(response == null ? null : response.body());
        }

        // Reached when the HTTP call failed, the body was absent, the JSON could not be parsed or
        // an exception was caught, so a non-null listener receives one result per run either way.
        if(checkCdkeyResultListener != null) {
            Utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    checkCdkeyResultListener.error("err", "错误");
                }
            });
        }
    }
}
