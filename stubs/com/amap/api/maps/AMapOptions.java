// Stand-in for the AMap map SDK's map options (com.amap.api.maps): the camera a new MapView starts with.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {

    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

    private CameraPosition camera;

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    CameraPosition getCamera() {
        return camera;
    }
}
