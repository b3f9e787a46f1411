// Stand-in for the push service agent (com.umeng.message.PushAgent): a run hands it a message as JSON, which reaches the registered handlers.
package com.umeng.message;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** A push message arrives and its notification is tapped. */
    public void deliver(String messageJson) {
        UMessage msg = new UMessage(JSON.parseObject(messageJson));
        if (messageHandler != null) {
            messageHandler.handleMessage(context, msg);
        }
        if (clickHandler != null) {
            clickHandler.handleMessage(context, msg);
        }
    }
}
