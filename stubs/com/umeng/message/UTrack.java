// Stand-in for the push service's statistics tracker (com.umeng.message.UTrack): there is no statistics server,
// so what the handlers report is dropped.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
    }

    public void trackMsgDisplay(UMessage msg) {
    }

    public void trackMsgDismissed(UMessage msg) {
    }
}
