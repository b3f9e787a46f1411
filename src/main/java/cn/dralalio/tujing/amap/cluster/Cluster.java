/*
 * Holds the map position, icon source and Poi for one spot in final fields; its package-private
 * getters leave it readable only within the cluster package.
 */
package cn.dralalio.tujing.amap.cluster;

import cn.dralalio.tujing.bean.Poi;

import com.amap.api.maps.model.LatLng;

/**
 * One spot handed to ClusterOverlay: its position, icon and Poi.
 */
public class Cluster {
    private final LatLng latLng;
    private final IconRes iconRes;
    private final Poi poi;

    public Cluster(LatLng latLng, IconRes iconRes, Poi poi) {
        this.latLng = latLng;
        this.iconRes = iconRes;
        this.poi = poi;
    }

    /**
     * The position is used for the screen-distance grouping, and also as the marker position when
     * this spot is first in its group.
     */
    LatLng getLatLng() {
        return latLng;
    }

    IconRes getIconRes() {
        return iconRes;
    }

    Poi getPoi() {
        return poi;
    }
}
