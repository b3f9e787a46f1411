// Stand-in for the push service's statistics tracker (com.umeng.message.UTrack): keeps what the handlers report in a list.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static UTrack instance;
    private final List<String> tracked = new ArrayList<>();

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        tracked.add("click:" + msg.msg_id);
    }

    public void trackMsgDisplay(UMessage msg) {
        tracked.add("display:" + msg.msg_id);
    }

    public void trackMsgDismissed(UMessage msg) {
        tracked.add("dismissed:" + msg.msg_id);
    }

    /** What was reported so far, e.g. "click:&lt;msg_id&gt;". */
    public List<String> getTracked() {
        return tracked;
    }
}
