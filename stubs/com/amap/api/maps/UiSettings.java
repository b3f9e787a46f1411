// Stand-in for the AMap map SDK's UI settings (com.amap.api.maps). The stand-in map draws no compass,
// buttons or logo, and never rotates, so these settings change nothing.
package com.amap.api.maps;

public final class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
