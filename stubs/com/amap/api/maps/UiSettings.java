// Stand-in for the AMap map SDK's UI settings (com.amap.api.maps). The stand-in map draws no compass,
// buttons or logo, and never rotates, so these only record what the app asked for.
package com.amap.api.maps;

public final class UiSettings {

    private boolean compassEnabled;
    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private int logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    @Override
    public String toString() {
        return "UiSettings[compass=" + compassEnabled + ", myLocationButton=" + myLocationButtonEnabled
                + ", zoomControls=" + zoomControlsEnabled + ", rotate=" + rotateGesturesEnabled + ", logo=" + logoPosition + "]";
    }
}
