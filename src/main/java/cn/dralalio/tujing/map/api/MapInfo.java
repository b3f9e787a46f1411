/*
 * Holds a map's id, bitmap, point and name, set once in the constructor with no setters.
 */
package cn.dralalio.tujing.map.api;

import android.graphics.Bitmap;
import android.graphics.Point;

public class MapInfo {
    /**
     * Typed as Object, so callers must know which kind of id they stored.
     */
    private Object id;


    public Object getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Point getPoint() {
        return point;
    }

    private Bitmap bitmap;
    private Point point;
    private String name;


    public MapInfo(Object id, Bitmap bitmap, Point point, String name) {
        this.id = id;
        this.bitmap = bitmap;
        this.point = point;
        this.name = name;
    }
}
