// Stand-in for the AMap map SDK's camera move (com.amap.api.maps): turns the current camera into the next.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    /** A null target keeps the current one; NaN zoom keeps the current zoom, then zoomBy is added. */
    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition current) {
        float z = (Float.isNaN(zoom) ? current.zoom : zoom) + zoomBy;
        z = Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, z));
        return new CameraPosition(target != null ? target : current.target, z, current.tilt, current.bearing);
    }
}
