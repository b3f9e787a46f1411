/*
 * Part of the stand-in for the product's API server (see StubServer): one HTTP answer.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Holds one HTTP answer as a status, a content type and body bytes. Its static builders make the
 * JSON envelope the API returns, with ok for success and error for a null result, along with the
 * HTML pages and the plain 404. Every body is encoded as UTF-8.
 */
public class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** The product's envelope: {"errCode":..,"errMsg":..,"result":..}. */
    static Reply envelope(String errCode, String errMsg, Object result) {
        // An ordered JSONObject keeps the keys in the order errCode, errMsg, result.
        JSONObject o = new JSONObject(true);
        o.put("errCode", errCode);
        o.put("errMsg", errMsg);
        o.put("result", result);
        // WriteMapNullValue keeps "result":null in the output, so error replies still carry the
        // key.
        return new Reply(200, "application/json;charset=utf-8",
                JSON.toJSONString(o, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue)
                        .getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(Object result) {
        return envelope("SUCCESS", "成功", result);
    }

    static Reply error(String errCode, String errMsg) {
        return envelope(errCode, errMsg, null);
    }

    /**
     * The title and body are placed as given into a page with a mobile viewport, and the status is
     * always 200.
     */
    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
