/*
 * Turns one dictation result JSON into plain text, one word per entry of its ws array.
 */
package cn.dralalio.tujing.util.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果
 */
public class JsonParser {

    /** 拼接结果中每个词的第一个候选：ws[].cw[0].w */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        // Any missing key or empty cw array stops the loop; words already appended are kept, so
        // bad input returns partial or empty text, never null.
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
