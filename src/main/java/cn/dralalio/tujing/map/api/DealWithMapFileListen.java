/*
 * Callback receiving the path that dealWithMapBitmap copied the map image to.
 */
package cn.dralalio.tujing.map.api;

public interface DealWithMapFileListen {
    void getInstallPath(String path);
}
