/*
 * Wraps android.util.Log: d and w print only while the public DEBUG flag is true, and e always
 * prints. Overloads without a tag use "FYLog". String.valueOf turns a null message into "null".
 */
package cn.dralalio.tujing.util;

import android.util.Log;

/**
 * 日志工具，DEBUG为false时只输出错误日志
 */
public class FYLog {
    private static final String TAG = "FYLog";
    public static boolean DEBUG = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // The throwable's toString is the message, followed by its stack trace.
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
