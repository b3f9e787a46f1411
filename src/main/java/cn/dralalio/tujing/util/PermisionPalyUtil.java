/*
 * Holds boolean flags by key in one static map for the whole process; get returns true for unknown
 * keys, so a key only reads false once explicitly set false.
 */
package cn.dralalio.tujing.util;

import java.util.HashMap;
import java.util.Map;

public class PermisionPalyUtil {

    private static Map<String, Boolean> permissionMap = new HashMap<>();

    public static void put(String key, boolean flag) {
        permissionMap.put(key, flag);
    }

    public static boolean get(String key) {
        if (permissionMap.get(key) == null)
            return true;
        return permissionMap.get(key);
    }

    public static void clear() {
        permissionMap.clear();
    }
}
