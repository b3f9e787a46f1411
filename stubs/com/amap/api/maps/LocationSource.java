// Stand-in for the AMap map SDK's location source (com.amap.api.maps): the app feeds the map's
// "my location" dot through the listener the map hands to activate().
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
