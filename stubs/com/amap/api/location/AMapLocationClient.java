// Stand-in for the AMap location SDK's client (com.amap.api.location), a device: fixes come from Android's
// LocationManager (last known GPS/network fix, then location updates unless once-location is set) and reach
// the listener on the main thread as AMapLocation with error code 0. With no fix it reports error 12 when the
// app lacks the location permission, else 13. Place names come from the fix's extras "city", "cityCode",
// "adCode" (a cloud lookup in the SDK), the city else from Android's Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.List;

public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    /** Counts starts and stops; a posted result of an older run is dropped. */
    private int run;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                deliver(toAMapLocation(location), run);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        AMapLocation fix = getLastKnownLocation();
        if (fix == null) {
            fix = new AMapLocation(LocationManager.GPS_PROVIDER);
            if (!hasPermission()) {
                fix.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            } else {
                fix.setError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "获取到的位置信息为空");
            }
        }
        deliver(fix, run);
        if (!option.isOnceLocation() && locationManager != null) {
            for (String provider : PROVIDERS) {
                try {
                    if (locationManager.getAllProviders().contains(provider)) {
                        locationManager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "no updates from " + provider + ": " + e);
                }
            }
        }
    }

    public void stopLocation() {
        run++;
        if (started && locationManager != null) {
            try {
                locationManager.removeUpdates(updates);
            } catch (RuntimeException e) {
                Log.w(TAG, "removeUpdates: " + e);
            }
        }
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * The newest of the device's last GPS and network fixes, or null when it has none.
     */
    public AMapLocation getLastKnownLocation() {
        Location best = null;
        if (locationManager != null) {
            for (String provider : PROVIDERS) {
                try {
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "no last fix from " + provider + ": " + e);
                }
            }
        }
        return best == null ? null : toAMapLocation(best);
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation fix = new AMapLocation(location);
        Bundle extras = location.getExtras();
        String city = extras != null ? extras.getString("city") : null;
        if (city == null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    city = addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                Log.w(TAG, "geocoder: " + e);
            }
        }
        fix.setPlace(city, extras != null ? extras.getString("cityCode") : null, extras != null ? extras.getString("adCode") : null);
        return fix;
    }

    private boolean hasPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    /** Hands the fix to the listener on the main thread; a once-location run stops after it. */
    private void deliver(final AMapLocation fix, final int forRun) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (forRun != run || !started) {
                    return;
                }
                if (option.isOnceLocation()) {
                    stopLocation();
                }
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }
}
