// Stand-in for the AMap map SDK's camera move factory (com.amap.api.maps).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Builds camera moves, which CameraUpdate.apply later resolves against the current camera.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, 0);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, Float.NaN, 1);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(null, Float.NaN, -1);
    }
}
