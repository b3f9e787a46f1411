/*
 * Shows points of interest from a web request as clustered markers on an AMap map hosted in a
 * fragment. onCreateView builds the MapView with a fixed starting camera, sets up the map and a
 * single-fix location client, then fetches the POI list on a background executor. The response is
 * parsed into Poi objects and sorted by straight-line distance from the last known location, or
 * from the default center. The raw text goes to MainFragment, and the list becomes a
 * ClusterOverlay whose markers open ScopeMapActivity or DetailActivity when tapped. The fragment
 * forwards its own lifecycle calls to the MapView.
 */
package cn.dralalio.tujing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.amap.cluster.Cluster;
import cn.dralalio.tujing.amap.cluster.ClusterOverlay;
import cn.dralalio.tujing.amap.cluster.IconRes;
import cn.dralalio.tujing.base.BaseFragment;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives marker taps once setUpMap registers this fragment as the map's marker click listener.
 */
public class MapListFragment extends BaseFragment implements AMap.OnMarkerClickListener {

    public static final String TAG = "MapListFragment";

    /**
     * Used for the starting camera, for re-centering on the user, and as the fallback when no
     * camera position is available.
     */
    public static final float DEFAULT_ZOOM = 13;

    private Context context;

    private MapView mapView;

    private AMap aMap;

    /**
     * Set by the map through the custom LocationSource's activate; successful fixes are pushed to
     * it to draw the location dot, and it stays null until the map activates the source.
     */
    private LocationSource.OnLocationChangedListener mapLocationChangedListener;  //用于控制定位小圆点

    /**
     * Created in initLocationClient during init() and nulled in onDestroy; the HTTP response
     * handler checks it for null to tell that the fragment has been torn down.
     */
    private AMapLocationClient mlocationClient;

    /**
     * Previous successful fix, used for the 20 m threshold before the location dot is moved again.
     */
    private Location lastLocation;

    /**
     * Becomes true after the first successful fix, so a later map-load callback does not start
     * another request.
     */
    private boolean hasLoc = false;

    /**
     * Built by addMarkersToMap; camera-change events are forwarded to it, and onDestroy destroys
     * it.
     */
    private ClusterOverlay clusterOverlay;

    /**
     * Holds the URL of the most recent request, so the response log reports the URL that was
     * actually fetched.
     */
    private String requestUrl = HttpUtil.GET_SS_LIST;

    /**
     * Parsed result of the latest response; sortList reads and reorders this field in place.
     */
    private List<Poi> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is used for the MapView, toasts and intents, and onDestroy nulls
        // it.
        context = getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.activity_map_list, null);

        RelativeLayout mapLayout = (RelativeLayout) v.findViewById(R.id.map);

        /**
         * 地图上的回到自身位置按钮
         */
        ImageView locationBtn = (ImageView) v.findViewById(R.id.map_self_location);
        // Jumps to the map's current own location if one is known, then requests a fresh fix in
        // every case.
        locationBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (aMap != null) {
                    Location loc = aMap.getMyLocation();
                    if (loc != null) {
                        moveCamera(new LatLng(loc.getLatitude(), loc.getLongitude()), DEFAULT_ZOOM);
                    }
                }
                // The client delivers one fix per start and is stopped after each result, so every
                // tap has to start it again.
                mlocationClient.startLocation();
            }
        });

        // 设定地图展示的默认中心位置
        LatLng latLng = new LatLng(34.22415159, 108.95532131);
        // The camera must be given to the MapView constructor so the map opens at the default
        // center at zoom 13 with no tilt or bearing.
        AMapOptions options = new AMapOptions();
        options.camera(new CameraPosition(latLng, DEFAULT_ZOOM, 0, 0));

        mapView = new MapView(context, options);
        mapLayout.addView(mapView);
        // The MapView must receive onCreate with the saved state before init() calls getMap on it.
        mapView.onCreate(savedInstanceState);

        init();
        initZoomBtn(v);

        //获取网络数据
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The request is started off the main thread, and OkHttp calls its callbacks on
                // its own thread.
                getHttpData(requestUrl);
            }
        });

        return v;
    }

    /**
     * Animates rather than jumps to the target, and does nothing once onDestroy has cleared the
     * map.
     */
    public void moveCamera(LatLng latLng, float zoom) {
        if (aMap == null) {
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Keeps the current zoom level and only falls back to DEFAULT_ZOOM when the map reports no
     * camera position.
     */
    public void moveCameraByLatLng(LatLng latLng) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        moveCamera(latLng, cameraPosition != null ? cameraPosition.zoom : DEFAULT_ZOOM);
    }

    /**
     * These buttons replace the built-in zoom controls that setUpMap hides, and each tap changes
     * the zoom by one level.
     */
    private void initZoomBtn(View v) {
        ImageButton zoomInBtn = (ImageButton) v.findViewById(R.id.btn_zoom_in);
        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });

        ImageButton zoomOutBtn = (ImageButton) v.findViewById(R.id.btn_zoom_out);
        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any pending fix while paused; onResume does not restart it, so only the button or
        // a map load starts it again.
        mlocationClient.stopLocation();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is destroyed before the location client and the map, and the fields are then
        // nulled so late callbacks can detect the teardown.
        if (clusterOverlay != null) {
            clusterOverlay.destroy();
            clusterOverlay = null;
        }
        mlocationClient.onDestroy();
        mapView.onDestroy();
        mapView = null;
        aMap = null;
        mlocationClient = null;
        context = null;
    }

    /**
     * Stores the URL, shows a progress dialog and sends an asynchronous GET carrying platform and
     * app-version headers; the callback does not retry.
     */
    public void getHttpData(final String requestUrl) {
        this.requestUrl = requestUrl;
        showProgressDialog("");

        Request.Builder builder = new Request.Builder().url(this.requestUrl).addHeader("platform", "android").addHeader("version", Utils.getVersion(getActivity()));
        Request request = builder.build();
        Call call = HttpUtil.getOkHttpClientInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                FYLog.d(TAG, "onFailure");
                // On a transport failure the dialog is closed and the network-error toast is
                // shown; no list is changed.
                dismissProgressDialog();
                Utils.NetErrorToastShow(context);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The dialog is dismissed before the response is inspected, so every branch below
                // leaves it closed.
                dismissProgressDialog();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    InputStream in = response.body().byteStream();
                    // The whole body is read into one string before the stream is closed, because
                    // the same text is both parsed and handed to MainFragment.
                    String result = Utils.inputStream2String(in);
                    in.close();

                    FYLog.d(TAG, "requestUrl:" + MapListFragment.this.requestUrl + " result:" + result);

                    // onDestroy nulled the client: the fragment is gone and has no map to fill.
                    if (mlocationClient == null) {
                        return;
                    }
                    // A null or empty parse result is reported with the same toast as a failed
                    // request.
                    list = JsonUtil.getPoiList(result);

                    if (list == null || list.isEmpty()) {
                        Utils.NetErrorToastShow(context);
                        return;
                    }
                    // MainFragment receives the raw JSON before the markers are built.
                    setHttpResult(result);
                    showData(list);
                } else {
                    // For an unsuccessful response the body is handed to FileUtil.close; a null
                    // response passes null.
                    FileUtil.close(response == null ? null : response.body());
                    Utils.NetErrorToastShow(context);
                }
            }
        });
    }

    /**
     * 对列表排序后把数据添加到地图上
     */
    private void showData(final List<Poi> list) {
        // sortList sorts the field list, which is the same object getHttpData passes in, so the
        // parameter arrives here already sorted.
        sortList();//对列表排序
        if (list == null || list.isEmpty()) {
            Utils.NetErrorToastShow(getActivity());
            return;
        }
        // The activity is checked only after sorting; if it is finishing, no markers are queued.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Marker creation goes to Utils.runOnMain instead of running on the OkHttp callback
        // thread.
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                addMarkersToMap(list);// 往地图上添加marker
            }
        });
    }

    /**
     * The reference point is the client's last known location, or the default center if there is
     * none. Distances are straight-line meters, and POIs at 1200, 300 and 800 m end up ordered
     * 300, 800, 1200; Collections.sort is stable, so equal distances keep their response order.
     */
    private void sortList() {
        AMapLocation lasKnownLocation = mlocationClient.getLastKnownLocation();
        FYLog.d(TAG, "lasKnownLocation-" + lasKnownLocation);
        LatLng cLatLng;
        if (lasKnownLocation != null) {
            cLatLng = new LatLng(lasKnownLocation.getLatitude(), lasKnownLocation.getLongitude());
        } else {
            cLatLng = new LatLng(34.22415159, 108.95532131);
        }

        for (Poi poi : list) {
            float distance = AMapUtils.calculateLineDistance(cLatLng, new LatLng(poi.getLat(), poi.getLng()));
            // The distance is stored on each Poi so the comparator and later code can read it
            // without recomputing.
            poi.setDistance(distance);
        }
        Collections.sort(list, new Comparator<Poi>() {
            @Override
            public int compare(Poi lhs, Poi rhs) {
                // Sorts in ascending order, nearest first.
                return Double.compare(lhs.getDistance(), rhs.getDistance());
            }
        });
    }

    private void init() {
        // setUpMap also creates the location client, so mlocationClient exists only after init()
        // has run.
        aMap = mapView.getMap();
        setUpMap();
    }

    private void setUpMap() {
        // The camera listener and the first location request wait until the map has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // Camera moves made before any data has arrived are ignored, because there
                        // is no overlay yet to re-cluster.
                        if (clusterOverlay != null) {
                            clusterOverlay.onCameraChangeFinish(cameraPosition);
                        }
                    }
                });
                // If no fix has succeeded yet, the map is moved to any location it already knows
                // and a single request is started.
                if (mlocationClient != null && !hasLoc) {
                    if (aMap != null) {
                        Location loc = aMap.getMyLocation();
                        if (loc != null) {
                            FYLog.d(TAG, "移动镜头到上次的位置");
                            moveCamera(new LatLng(loc.getLatitude(), loc.getLongitude()), DEFAULT_ZOOM);
                        }
                    }
                    mlocationClient.startLocation();
                }
            }
        });
        // The map hands its listener over on activate, and the location client's callback pushes
        // fixes to it; deactivate only logs, so the stored listener is kept.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                mapLocationChangedListener = onLocationChangedListener;
                FYLog.d(TAG, "激活AMAP定位小圆点");
            }

            @Override
            public void deactivate() {
                FYLog.d(TAG, "停止AMAP定位小圆点");
            }
        });
        aMap.getUiSettings().setCompassEnabled(true);// 指南针
        // The layout supplies its own location and zoom buttons, so the map's defaults are hidden.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//是否显示默认的定位按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);// 是否显示默认的放大缩小按钮

        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转地图

        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource((R.drawable.location_marker)));// 设置小蓝点的图标
        myLocationStyle.strokeColor(0xFF66CCFF);// 设置精度圈的边和小蓝点边框颜色
        myLocationStyle.radiusFillColor(Color.argb(33, 0, 146, 255));//设置精度圈内填充颜色
        myLocationStyle.strokeWidth(1.7F);// 设置精度园边宽度
        myLocationStyle.myLocationType(0);
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                FYLog.d(TAG, "位置改变 -- " + location);
            }
        });
        // Enabled only after the source and style are set, so the map activates the custom
        // LocationSource with its listener.
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        // The location client is created last, after the map has been configured.
        initLocationClient();
    }

    private void initLocationClient() {
        mlocationClient = new AMapLocationClient(getActivity());
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                Activity activity = getActivity();
                // Fixes that arrive while the host activity is finishing are dropped.
                if (activity.isFinishing()) {
                    return;
                }
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        if (mapLocationChangedListener != null) {
                            // The first fix is always forwarded; after that the new fix is
                            // compared with the previous fix, not with the last forwarded one, and
                            // forwarded only when it is more than 20 m away.
                            if (lastLocation != null) {
                                LatLng lastLoc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                                LatLng currentLoc = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                                float dis = AMapUtils.calculateLineDistance(currentLoc, lastLoc);
                                if (dis > 20) {
                                    //与上次位置相距超过20米才更新定位小圆点
                                    mapLocationChangedListener.onLocationChanged(aMapLocation);
                                }
                            } else {
                                mapLocationChangedListener.onLocationChanged(aMapLocation);
                            }
                            // Updated only while the map's listener exists, whether or not the dot
                            // was moved.
                            lastLocation = aMapLocation;
                        }
                        if (mlocationClient != null) {
                            // After one success the client is stopped and hasLoc blocks the
                            // map-load path from starting it again.
                            hasLoc = true;
                            mlocationClient.stopLocation();
                        }
                    } else if (aMapLocation.getErrorCode() == 4) {
                        // Error code 4, missing permission and too few satellites each stop the
                        // client and show their own toast; any other error is only logged.
                        if (mlocationClient != null)
                            mlocationClient.stopLocation();
                        Utils.showToast(context, "网络异常，请重新尝试定位", Toast.LENGTH_SHORT);
                    } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        if (mlocationClient != null)
                            mlocationClient.stopLocation();
                        Utils.showToast(context, "没有定位权限，无法获取您的位置", Toast.LENGTH_LONG);
                    } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES) {
                        if (mlocationClient != null)
                            mlocationClient.stopLocation();
                        Utils.showToast(context, "无法获取您的位置", Toast.LENGTH_LONG);
                    } else {
                        //其他错误情况处理
                        FYLog.e(TAG, "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };

        mlocationClient.setLocationListener(mLocationListener);

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度

        // Each startLocation yields a single fix, which is why the button and the map-load
        // callback restart the client.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(true);
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Wraps each Poi in a Cluster that carries its position, its icon and the Poi itself, then
     * builds an overlay with a 70 dp clustering radius converted to pixels.
     */
    private void addMarkersToMap(List<Poi> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<Cluster> clusterItems = new ArrayList<Cluster>();
        for (int i = 0; i < list.size(); i++) {
            Poi poi = list.get(i);
            LatLng latLng = new LatLng(poi.getLat(), poi.getLng());
            Cluster clusterItem = new Cluster(latLng, new IconRes(poi.getIcon()), poi);
            clusterItems.add(clusterItem);
        }
        clusterOverlay = new ClusterOverlay(context, aMap, Utils.dip2px(context, 70), clusterItems, new ClusterOverlay.ClusterRender() {
            @Override
            public View getClusterView(int clusterNum, Drawable icon, Poi poi) {
                View markerView = View.inflate(getActivity(), R.layout.custom_info_window, null);
                ImageView iv = (ImageView) markerView.findViewById(R.id.icon);
                TextView titleText = (TextView) markerView.findViewById(R.id.title);
                if (poi != null) {
                    titleText.setText(poi.getPoiName());
                } else {
                    titleText.setVisibility(View.GONE);
                }
                TextView textView = (TextView) markerView.findViewById(R.id.tv_children_count);
                // A single item shows no badge, and a cluster of 5 shows "5".
                if (clusterNum <= 1) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(String.valueOf(clusterNum));
                }
                // A placeholder image is used while no icon is available.
                if (icon == null) {
                    icon = getActivity().getResources().getDrawable(R.drawable.ic_load_image);
                }
                iv.setImageDrawable(icon);
                return markerView;
            }
        });
        // The overlay places its markers only once init is called after construction.
        clusterOverlay.init();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers carrying a Poi react; a positive poiCount opens ScopeMapActivity, otherwise
        // DetailActivity, and both receive the Poi under "poi_extra".
        if (marker != null && marker.getObject() != null && marker.getObject() instanceof Poi) {
            Poi poi = (Poi) marker.getObject();
            if (poi.getPoiCount() > 0) {
                Intent intent = new Intent(context, ScopeMapActivity.class);
                intent.putExtra("poi_extra", poi);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("poi_extra", poi);
                startActivity(intent);
            }
        }
        // Returning true consumes every tap, so the map runs none of its default marker handling.
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        // The start is routed through the host activity rather than the fragment.
        getActivity().startActivity(intent);
    }

    private void setHttpResult(String result) {
        // The raw result is passed on only if a MainFragment is registered under its tag;
        // otherwise nothing happens.
        MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentByTag(MainFragment.TAG);
        if (mainFragment != null) {
            mainFragment.setHttpResult(result);
        }
    }
}
