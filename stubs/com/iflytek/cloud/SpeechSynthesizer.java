// Stand-in for the iFlytek speech SDK's speech synthesis engine (com.iflytek.cloud: cloud TTS plus the
// speaker). Speaking reports onSpeakBegin and onCompleted(null) on the main thread and remembers the text,
// which lastSpoken() gives back; stopSpeaking() drops what is pending.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

    private static String lastSpoken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean speaking;
    /** Counts utterances; callbacks of a stopped or replaced one are dropped. */
    private int utterance;

    private SpeechSynthesizer() {
    }

    /** The text most recently given to startSpeaking, or null. */
    public static String lastSpoken() {
        return lastSpoken;
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        SpeechRecognizer.postInit(synthesizer.mainHandler, listener);
        return synthesizer;
    }

    /** The stand-in has no engine settings: every parameter is accepted and changes nothing. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        final int id = ++utterance;
        speaking = true;
        lastSpoken = text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == utterance && listener != null) {
                    listener.onSpeakBegin();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == utterance) {
                    speaking = false;
                    if (listener != null) {
                        listener.onCompleted(null);
                    }
                }
            }
        });
        return 0;
    }

    public void stopSpeaking() {
        utterance++;
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
