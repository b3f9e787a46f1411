// Stand-in for the offline tiled map widget's scroll callback (com.ls.widgets.map.interfaces.OnMapScrollListener).
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;

public interface OnMapScrollListener {
    void onScrolledEvent(MapWidget map, MapScrolledEvent event);
}
