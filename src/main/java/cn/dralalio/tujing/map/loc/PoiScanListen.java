/*
 * Receives the nearest POI and its distance in metres after each successful fix.
 */
package cn.dralalio.tujing.map.loc;

import cn.dralalio.tujing.bean.Poi;

public interface PoiScanListen {
    void getPoiScanResult(Poi poi, double dis);
}
