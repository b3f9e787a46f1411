/*
 * Contract for a map display. In MapViewLoaderImpl, initMap must come before the others. Markers
 * are added or cleared on top, and the last three methods manage the locally stored map image.
 */
package cn.dralalio.tujing.map.api;

import android.view.View;

import cn.dralalio.tujing.activity.AbstractMapActivity;
import cn.dralalio.tujing.bean.Poi;

public interface MapViewLoader {

    void initMap(AbstractMapActivity context);

    /**
     * 加载地图图片
     *
     * @param path
     */
    void loadMap(String path);

    View getMapView();

    void addPoi(Poi poi);

    void removePoi(Poi poi);

    void iniMapListen();

    void showCurrentPopup(Poi poi);

    void clearPoi();

    /**
     * 滑动到指定坐标
     *
     * @param x
     * @param y
     */
    void scrollMapTo(int x, int y);

    /**
     * 判断地图文件是否存在
     *
     * @return
     */
    boolean mapFileIsReady();

    /**
     * Copies filePath to the install location and reports that location through listen.
     */
    void dealWithMapBitmap(String filePath, DealWithMapFileListen listen);

    String getInstallPath();
}
