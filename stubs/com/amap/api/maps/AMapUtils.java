// Stand-in for the AMap map SDK's utilities (com.amap.api.maps): straight-line distance on the earth.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    static final double EARTH_RADIUS = 6371000;

    /**
     * Great-circle distance in metres between two points (haversine on a sphere of radius 6371 km).
     */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
