// Stand-in for the Turing chatbot SDK's client (com.turing.androidsdk; a cloud service). requestTuring
// answers on the main thread with the service's JSON {"code":100000,"text":answer}, the answer made from the
// question; an empty question fails with code 40002.
package com.turing.androidsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class TuringManager {

    public static final int CODE_TEXT = 100000;
    public static final int CODE_EMPTY_QUESTION = 40002;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HttpRequestListener listener;

    public TuringManager(Context context, String apiKey, String secret) {
    }

    public void setHttpRequestListener(HttpRequestListener listener) {
        this.listener = listener;
    }

    public void requestTuring(String question) {
        final String q = question == null ? "" : question.trim();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (q.isEmpty()) {
                    listener.onFail(CODE_EMPTY_QUESTION, "question is empty");
                    return;
                }
                try {
                    listener.onSuccess(new JSONObject().put("code", CODE_TEXT).put("text", answer(q)).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static String answer(String question) {
        return "你问的是“" + question + "”，这个我还在学习，换个问题试试吧。";
    }
}
