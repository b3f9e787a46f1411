// Stand-in for the offline tiled map widget's location callback (com.ls.widgets.map.interfaces.OnLocationChangedListener).
package com.ls.widgets.map.interfaces;

import android.location.Location;

import com.ls.widgets.map.MapWidget;

public interface OnLocationChangedListener {
    void onLocationChanged(MapWidget map, Location location);
}
