// Stand-in for the offline tiled map widget's scroll event (com.ls.widgets.map.events.MapScrolledEvent).
package com.ls.widgets.map.events;

public class MapScrolledEvent {
    private final int dx;
    private final int dy;

    /** dx/dy: how far the map content moved on screen, in pixels. */
    public MapScrolledEvent(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int getDX() {
        return dx;
    }

    public int getDY() {
        return dy;
    }
}
