// Stand-in for the offline tiled map widget's tap callback (com.ls.widgets.map.interfaces.OnMapTouchListener).
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;

public interface OnMapTouchListener {
    /** objectId: the id of the map object under the tap, or null. */
    void onTouch(MapWidget map, Object objectId);
}
