/*
 * Finds which listed POI is nearest to the device using the AMap location client in high-accuracy
 * mode. Each successful fix overwrites currentPoi's latitude and longitude. It then scans the list
 * with the haversine distance and reports the nearest POI and its distance in metres to
 * PoiScanListen. Debuggable builds also show the position and result in a DevView overlay. Failed
 * fixes are only logged. stopLoc pauses updates. onRelease destroys the client and must follow
 * startPoiScanByGps, because it dereferences locationClient unchecked.
 */
package cn.dralalio.tujing.map.loc;

import android.app.Activity;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.devtool.DevView;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.Utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

public class PoiScan {
    private static final String TAG = "PoiScan";

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient;
    //定位参数
    private AMapLocationClientOption mLocationOption;


    /**
     * Latest device position. Its coordinates are meaningful only after the first successful fix.
     */
    private Poi currentPoi = new Poi();

    public void stopLoc() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void startPoiScanByGps(final Activity context, final List<Poi> scanList, final PoiScanListen poiScanListen) {
        // Each call builds a fresh client and option set, so stopLoc and onRelease act on the most
        // recent one.
        locationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        //声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                List<Poi> lp = scanList;

                if (null != amapLocation) {

                    // Only successful fixes update the position. Error codes are logged and no
                    // callback is made.
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //可在其中解析amapLocation获取相应内容。
                        String locationStr = "纬度:" + amapLocation.getLatitude() + "\n";
                        locationStr += "经度:" + amapLocation.getLongitude() + "\n";
                        locationStr += "精度: " + amapLocation.getAccuracy();

                        FYLog.d(TAG, locationStr);

                        currentPoi.setLng(amapLocation.getLongitude());
                        currentPoi.setLat(amapLocation.getLatitude());

                        // A null list skips the search. An empty list yields null from
                        // getNearestPoi.
                        Poi p = lp == null ? null : getNearestPoi(lp);

                        if (poiScanListen != null && lp != null && !lp.isEmpty() && p != null) {
                            double d = Distance(p, currentPoi);
                            FYLog.d(TAG, "getPoiScanResult:" + p + " dis:" + d);
                            poiScanListen.getPoiScanResult(p, d);
                            // Appends the nearest POI and distance to the overlay text, in
                            // debuggable builds only.
                            if (Utils.isDebuggable(context)) {
                                locationStr += "\n最近的点:" + p.getPoiName() + "\n距离:" + d + "m";
                                DevView.getInstance().createView(context, locationStr);
                            }
                        }
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                        FYLog.d(TAG, "ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation
                                .getErrorInfo());


                    }
                }
            }
        };
        //设置定位监听
        locationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(mLocationOption);
        locationClient.startLocation();
    }

    /**
     * Hides the debug overlay and then destroys the client. A later call without a new start would
     * dereference null.
     */
    public void onRelease() {
        DevView.getInstance().hide();
        locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        locationClient = null;
        mLocationOption = null;
    }


    /**
     * Comparator-style ordering by distance from currentPoi. The farther POI sorts after, so
     * sorting puts the nearest first. Equal distances, or NaN from missing coordinates, give 0.
     */
    public int compareLoc(Poi poi1, Poi poi2) {

        int ret = 0;

        if (Distance(poi1, currentPoi) > Distance(poi2, currentPoi)) {
            ret = 1;
        } else if (Distance(poi1, currentPoi) < Distance(poi2, currentPoi)) {
            ret = -1;
        }

        return ret;
    }

    /**
     * 由经纬度计算返回两点距离（半正矢公式），单位：米
     *
     * @param p1Loc 点1的经纬度
     * @param p2Loc 点2的经纬度
     * @return 两点距离
     */
    public static double Distance(Poi p1Loc, Poi p2Loc) {

        //经纬度
        double lng1 = p1Loc.getLng();
        // Worked example: two points one degree of latitude apart at the same longitude give
        // sinLat = sin(0.5°) ≈ 0.0087265. That yields an angle of ≈ 0.0174533 rad, times the
        // radius ≈ 111319 m.
        double lat1 = p1Loc.getLat();

        double lng2 = p2Loc.getLng();
        double lat2 = p2Loc.getLat();


        // Uses the equatorial radius, so results run about 0.1% above those from the 6371 km mean
        // radius.
        final double EARTH_RADIUS = 6378137.0; // radius of earth
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double sinLat = Math.sin((radLat1 - radLat2) / 2.0);
        double sinLng = Math.sin((lng1 - lng2) * Math.PI / 180.0 / 2.0);

        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(sinLat * sinLat
                + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng));
    }

    private Poi getNearestPoi(List<Poi> mapList) {
        Poi nearest = null;

        // Starting at Double.MAX_VALUE lets any finite distance win. Ties keep the earlier POI,
        // and an empty list returns null.
        double nearestDistance = Double.MAX_VALUE;
        for (Poi poi : mapList) {
            double dis = PoiScan.Distance(poi, currentPoi);

            if (dis < nearestDistance) {
                nearestDistance = dis;
                nearest = poi;
            }
        }
        return nearest;

    }
}
