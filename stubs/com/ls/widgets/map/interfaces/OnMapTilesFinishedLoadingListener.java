// Stand-in for the offline tiled map widget's tiles-loaded callback (com.ls.widgets.map.interfaces.OnMapTilesFinishedLoadingListener).
package com.ls.widgets.map.interfaces;

public interface OnMapTilesFinishedLoadingListener {
    void onMapTilesFinishedLoading();
}
