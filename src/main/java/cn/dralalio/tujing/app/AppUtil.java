/*
 * Casts the Utils context to App; a non-App context throws ClassCastException.
 */
package cn.dralalio.tujing.app;

import cn.dralalio.tujing.util.Utils;

public class AppUtil {
    public static App getApp() {
        return (App) Utils.getContext();
    }
}
