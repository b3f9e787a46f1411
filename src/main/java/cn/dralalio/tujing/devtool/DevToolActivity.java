/*
 * In onCreate, shows a placeholder overlay, then starts a high-accuracy AMap location client. Each
 * fix rewrites the overlay with latitude, longitude and accuracy, or with the error code and info.
 * In onDestroy, stops updates, releases the client and removes the overlay.
 */
package cn.dralalio.tujing.devtool;

import android.app.Activity;
import android.os.Bundle;

import cn.dralalio.tujing.tujing.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Debug tool (debuggable builds, "loc" in the mine tab): shows the device's current location fix
 * through the DevView overlay.
 */
public class DevToolActivity extends Activity {

    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devtool);
        // The placeholder stays visible until the first fix arrives.
        DevView.getInstance().createView(this, "正在定位...");

        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null callback result is ignored, leaving the previous text shown.
                if (location == null) {
                    return;
                }
                String text;
                // Any error code other than LOCATION_SUCCESS shows the code and its info instead
                // of coordinates.
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    text = "纬度:" + location.getLatitude() + "\n经度:" + location.getLongitude()
                            + "\n精度: " + location.getAccuracy();
                } else {
                    text = "定位失败\nErrCode:" + location.getErrorCode() + "\nerrInfo:" + location.getErrorInfo();
                }
                // Because the overlay already belongs to this activity, createView only replaces
                // its text and adds no second view.
                DevView.getInstance().createView(DevToolActivity.this, text);
            }
        });
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the client is destroyed, and the overlay is removed
        // so it does not outlive this activity.
        locationClient.stopLocation();
        locationClient.onDestroy();
        DevView.getInstance().hide();
        super.onDestroy();
    }
}
