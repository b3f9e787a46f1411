// Stand-in for the iFlytek speech SDK's dictation engine (com.iflytek.cloud: cloud recognition plus the
// microphone). What is "heard" is a setting: setHeard(text), else the system property "stub.speech.heard",
// read when listening starts. It is returned, split into two parts ("sn" 1 and 2, the last with ls true), in
// the engine's JSON result form after onBeginOfSpeech and onEndOfSpeech; with nothing to hear the engine
// reports error 10118 (no speech). Callbacks come on the main thread; cancel() drops the pending ones.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    public static final String HEARD_PROPERTY = "stub.speech.heard";

    private static String heard;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean listening;
    /** Counts sessions; callbacks of a cancelled or replaced session are dropped. */
    private int session;

    private SpeechRecognizer() {
    }

    /** What the next recognitions hear; null falls back to the system property. */
    public static void setHeard(String text) {
        heard = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        postInit(recognizer.mainHandler, listener);
        return recognizer;
    }

    /** Reports a successful init (code 0) to the listener, if any, on the main thread; the synthesizer uses it too. */
    static void postInit(Handler handler, final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    /** The stand-in has no engine settings: every parameter is accepted and changes nothing. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final int id = ++session;
        listening = true;
        String text = heard != null ? heard : System.getProperty(HEARD_PROPERTY);
        final String said = text == null ? "" : text.trim();
        post(id, new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        if (said.isEmpty()) {
            post(id, new Runnable() {
                @Override
                public void run() {
                    listening = false;
                    listener.onError(new SpeechError(SpeechError.NO_SPEECH));
                }
            });
            return 0;
        }
        post(id, new Runnable() {
            @Override
            public void run() {
                listening = false;
                listener.onEndOfSpeech();
            }
        });
        int half = (said.length() + 1) / 2;
        final String[] parts = half < said.length()
                ? new String[]{said.substring(0, half), said.substring(half)} : new String[]{said};
        for (int i = 0; i < parts.length; i++) {
            final boolean last = i == parts.length - 1;
            final String json = resultJson(i + 1, last, parts[i]);
            post(id, new Runnable() {
                @Override
                public void run() {
                    listener.onResult(new RecognizerResult(json), last);
                }
            });
        }
        return 0;
    }

    private static String resultJson(int sn, boolean last, String words) {
        try {
            JSONObject word = new JSONObject().put("w", words);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(final int id, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == session) {
                    callback.run();
                }
            }
        });
    }

    /** Ends recording; what was heard is still recognised and delivered. */
    public void stopListening() {
        listening = false;
    }

    /** Ends the session with no further callbacks. */
    public void cancel() {
        session++;
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
