/*
 * Static holder of the current scenic spot's id, name and price, set by one part of the app and
 * read by another. All three start null, and nothing here synchronizes access.
 */
package cn.dralalio.tujing.util;

/**
 * 当前收听的景区（id、名称、价格），供播放前的付费判断使用
 */
public class Countutil {
    private static String id;
    private static String name;
    private static String price;

    public static String getId() {
        return id;
    }

    public static void setId(String id) {
        Countutil.id = id;
    }

    public static void setName(String name) {
        Countutil.name = name;
    }

    public static String getPrice() {
        return price;
    }

    public static void setPrice(String price) {
        Countutil.price = price;
    }
}
