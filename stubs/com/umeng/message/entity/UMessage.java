// Stand-in for the push service's message (com.umeng.message.entity.UMessage): the fields the app's handlers read.
package com.umeng.message.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String title;
    public String text;
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra = new HashMap<>();

    /**
     * Reads a message in the push JSON form: {"msg_id":..,"body":{"title","text","after_open","url",
     * "activity"},"extra":{..}}; the body fields may also stand at the top level.
     */
    public UMessage(JSONObject json) {
        JSONObject body = json.containsKey("body") ? json.getJSONObject("body") : json;
        msg_id = json.getString("msg_id");
        title = body.getString("title");
        text = body.getString("text");
        after_open = body.getString("after_open");
        url = body.getString("url");
        activity = body.getString("activity");
        JSONObject ex = json.getJSONObject("extra");
        if (ex != null) {
            for (String key : ex.keySet()) {
                extra.put(key, ex.getString(key));
            }
        }
    }
}
