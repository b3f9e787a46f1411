// Stand-in for the AMap map SDK's "my location" style (com.amap.api.maps.model): the dot's icon and the
// colours of its accuracy circle, which the stand-in map draws.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private BitmapDescriptor icon;
    private int strokeColor = 0xFF3A8EE6;
    private int radiusFillColor = 0x213A8EE6;
    private float strokeWidth = 1f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /** The stand-in only shows the dot where the location source puts it, whatever the type. */
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    /** The location source decides when fixes come. */
    public MyLocationStyle interval(long ms) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
