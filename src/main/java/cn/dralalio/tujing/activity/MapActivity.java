/*
 * Shows a tiled map for one POI, places its child POIs parsed from the result extra, and points
 * the media service at whichever POI was touched last. onCreate parses the children, records the
 * paid scope in Countutil, queues the payment check, binds the buttons, and then either loads the
 * unzipped map from disk or asks the server for the map's zip URL, which onResponse passes to
 * MapActivity$6. loadMap creates the MapWidget and the Popup; until it succeeds, showPopup does
 * nothing. The media service, and the beacon service when any child has a non-zero major or minor,
 * are bound in onResume and unbound in onPause.
 */
package cn.dralalio.tujing.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.beacondetect.service.BeaconDetectService;
import cn.dralalio.tujing.bean.MapDescriptor;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.popup.Popup;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Countutil;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.FileUtil;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.PermisionPalyUtil;
import cn.dralalio.tujing.util.PoiLevel;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.TitleBarView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 瓦片地图页：在景点地图上显示"result"中的下级景点，点击景点弹出Popup，底部播放讲解
 * (监听器见MapActivity$1...$14；本类不写匿名内部类，以免与这些类重名)
 */
public class MapActivity extends BaseActivity implements Callback, OnMapTouchListener, Runnable {
    private static final String TAG = "MapActivity";

    private MediaService.MediaServiceBinder mediaServiceBinder;
    private SeekBar seekBar;
    private ImageButton playBtn;
    // 底部显示的景点
    private String id;
    private BeaconDetectService.BeaconDetectServiceBinder beaconBinder;
    private MapWidget mapWidget;
    private String logo;
    private String name;
    private List<Poi> poiList;
    private boolean isAutoScan;
    private String result;
    private boolean isTakingPhoto;
    /**
     * Request code matched in onActivityResult together with the isTakingPhoto flag.
     */
    private int cameraRequestCode = 99;

    // 地图所属的景点
    private String mapId;
    private String mapName;
    private String poiLevel;
    /**
     * Kept so onResponse can pass it on to MapActivity$6 when the map is not yet on disk.
     */
    private Bundle savedState;
    private View progressView;
    private FrameLayout mapLayout;
    private ImageView detailImage;
    private TextView detailText;
    private Popup popup;
    private AlertDialog nearPoisDialog;
    private String nearPoisKey;
    private Intent mediaIntent;
    private ServiceConnection mediaConn;
    private Intent beaconIntent;
    private ServiceConnection beaconConn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        mapId = getIntent().getStringExtra("id");
        mapName = getIntent().getStringExtra("name");
        poiLevel = getIntent().getStringExtra("poiLevel");
        result = getIntent().getStringExtra("result");
        poiList = JsonUtil.getPoiList(result);
        // The bottom panel starts on the map's own POI until a child is touched.
        id = mapId;
        name = mapName;
        logo = getIntent().getStringExtra("logo");
        // Either case rebinds Countutil to this map; the price comes from the first child's app
        // price, or is null when there are no children, which run() treats as not free.
        if (PoiLevel.SCOPE.equals(poiLevel) || TextUtils.isEmpty(Countutil.getId())) {
            // 景区地图（或推送打开、不知所属景区的地图）：付费以该地图为准，下级景点带着景区的价格
            Countutil.setId(mapId);
            Countutil.setName(mapName);
            Countutil.setPrice(poiList.isEmpty() ? null : poiList.get(0).getAppPrice().toPlainString());
        }
        // Queued after Countutil is set so that run() checks this map's scope and price.
        Utils.getExecutor().execute(this);

        setContentView(R.layout.activity_map);
        progressView = findViewById(R.id.progress_layout);
        mapLayout = (FrameLayout) findViewById(R.id.map_layout);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        titleBar.setTitleText(TextUtils.isEmpty(mapName) ? "景区详情" : mapName);
        titleBar.setBtnLeft(R.drawable.ic_back_selector);
        titleBar.setBtnLeftOnclickListener(new MapActivity$8(this));
        titleBar.setBtnRight(R.drawable.search);
        titleBar.setBtnRightOnclickListener(new MapActivity$9(this));
        findViewById(R.id.btn_camera).setOnClickListener(new MapActivity$10(this));
        findViewById(R.id.iv_detail).setOnClickListener(new MapActivity$11(this));
        detailImage = (ImageView) findViewById(R.id.iv_image);
        detailText = (TextView) findViewById(R.id.tv_text);
        refreshDetail();

        seekBar = (SeekBar) findViewById(R.id.mp3_play_seek);
        playBtn = (ImageButton) findViewById(R.id.btn_play2);
        playBtn.setOnClickListener(new MapActivity$5(this));
        mediaIntent = new Intent(this, MediaService.class);
        mediaConn = new MapActivity$1(this);

        SwitchButton autoScanBtn = (SwitchButton) findViewById(R.id.toggle_btn_auto_monitor);
        // The first child with a non-zero major or minor enables beacon scanning, and break keeps
        // the intent and connection created once. With no such child, beaconIntent and beaconConn
        // stay null and onResume and onPause skip the beacon service.
        for (Poi poi : poiList) {
            if (poi.getMajor() != 0 || poi.getMinor() != 0) {
                beaconIntent = new Intent(this, BeaconDetectService.class);
                beaconConn = new MapActivity$2(this);
                autoScanBtn.setVisibility(View.VISIBLE);
                autoScanBtn.setOnCheckedChangeListener(new MapActivity$3(this));
                break;
            }
        }

        // A map image already in the unzip folder is loaded now; otherwise the map detail is
        // fetched, and onResponse or onFailure later runs on OkHttp's callback thread.
        if (MapWidget.findImage(getMapFile(this)) != null) {
            FYLog.d(TAG, "map zip already unzip not to download");
            loadMap(this, savedInstanceState);
        } else {
            Request request = HttpUtil.addHeaders(this).url(HttpUtil.GET_MAP_DETAIL + "?poiId=" + mapId).build();
            HttpUtil.getOkHttpClientInstance().newCall(request).enqueue(this);
        }
    }

    /**
     * 付费判断：未购买的景区先记下不可播放，点播放时弹出付费框
     */
    @Override
    public void run() {
        String spotId = Countutil.getId();
        String price = Countutil.getPrice();
        // Free means a price that parses below 1e-5, for example 0 or 0.00; a null or empty price
        // counts as not free, and so does 12.5.
        boolean free = !TextUtils.isEmpty(price) && Double.parseDouble(price) < 1e-5;
        // This only marks the scope as not playable; nothing here sets it back to playable.
        if (!TextUtils.isEmpty(spotId) && Utils.isNeedPay(this, spotId, free)) {
            PermisionPalyUtil.put(spotId, false);
        }
    }

    /** poi/map.do 的返回：取得地图压缩包地址后下载 */
    @Override
    public void onResponse(Response response) throws IOException {
        // The callback can arrive after the user has left, and then nothing is shown.
        if (isFinishing()) {
            return;
        }
        MapDescriptor descriptor = null;
        if (response != null && response.isSuccessful() && response.body() != null) {
            InputStream in = response.body().byteStream();
            String str = Utils.inputStream2String(in);
            in.close();
            descriptor = JsonUtil.getMapDescriptor(JsonUtil.getResult(str));
        }
        // A failed status, unparsable JSON or a descriptor without a map URL all end in the no-map
        // toast; hideLoading posts to the main thread because this runs on OkHttp's thread.
        if (descriptor == null || TextUtils.isEmpty(descriptor.getMapUrl())) {
            hideLoading(this);
            Utils.showToast(this, "抱歉，本景区暂时还没有地图哦", Toast.LENGTH_SHORT);
            return;
        }
        Request requestMap = HttpUtil.addHeaders(this).url(descriptor.getMapUrl()).build();
        new MapActivity$6(this, requestMap, descriptor.getMapUrl(), savedState).run();
    }

    @Override
    public void onFailure(Request request, IOException e) {
        FYLog.d(TAG, "map.do onFailure");
        if (!isFinishing()) {
            hideLoading(this);
            Utils.NetErrorToastShow(this);
        }
    }

    @Override
    public void onTouch(MapWidget map, Object objectId) {
        // A touch that is not on a POI object, including a null id, hides the popup.
        if (!(objectId instanceof Poi)) {
            popup.hide();
            return;
        }
        Poi poi = (Poi) objectId;
        // Only a different POI updates the bottom panel and re-initialises the media binder with
        // the new id; touching the same POI again just reopens the popup.
        if (!(poi.getPoiId() + "").equals(id)) {
            id = poi.getPoiId() + "";
            logo = poi.getIcon();
            name = poi.getPoiName();
            refreshDetail();
            if (mediaServiceBinder != null) {
                mediaServiceBinder.init(id, false, this);
            }
        }
        // POI coordinates are map coordinates, so they are converted before the popup is placed on
        // screen.
        showPopup(poi, toScreenX((int) poi.getX()), toScreenY((int) poi.getY()), poi.getPoiName());
    }

    public String getPoiLevel() {
        return poiLevel;
    }

    @Override
    public View getRootLayout() {
        return findViewById(R.id.main_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keeps the two calls paired across each resume and
        // pause.
        bindService(mediaIntent, mediaConn, BIND_AUTO_CREATE);
        if (beaconIntent != null) {
            bindService(beaconIntent, beaconConn, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onPause() {
        // Unbind errors, such as one for a connection that is not bound, are logged so onPause
        // still reaches super.
        try {
            unbindService(mediaConn);
            if (beaconConn != null) {
                unbindService(beaconConn);
            }
        } catch (Exception e) {
            FYLog.e(TAG, e);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared and playback is stopped before super so the services no longer
        // call back into a destroyed activity.
        if (beaconBinder != null) {
            beaconBinder.setScanResultListener(null);
        }
        if (mediaServiceBinder != null) {
            mediaServiceBinder.stop();
            mediaServiceBinder.setSeekBar(null);
            mediaServiceBinder.setOnMediaPlayerStateChangedListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for cameraRequestCode while isTakingPhoto is set is handled; the flag is
        // cleared first so one capture is saved only once.
        if (requestCode == cameraRequestCode && isTakingPhoto) {
            isTakingPhoto = false;
            // The Bitmap under the data extra, if there is one, is saved and then recycled because
            // it is not used again.
            Bitmap image = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            if (image != null) {
                Utils.saveImageToSDCard(this, image);
                image.recycle();
            }
        }
    }

    private void refreshDetail() {
        detailText.setText(name);
        Utils.loadImage(detailImage, logo);
    }

    private int toScreenX(int x) {
        // Before loadMap creates the widget, the map coordinate is returned unchanged.
        return mapWidget == null ? x : mapWidget.mapToScreenX(x);
    }

    private int toScreenY(int y) {
        return mapWidget == null ? y : mapWidget.mapToScreenY(y);
    }

    private void showPopup(Poi poi, int x, int y, String title) {
        // Popup exists only after loadMap succeeds, so before that this does nothing; the title is
        // used only in the log line.
        if (popup == null) {
            return;
        }
        FYLog.d(TAG, "popup " + title + " at " + x + "," + y);
        popup.setInfo(poi);
        popup.show(x, y);
    }

    /** 地图加载完成：放上景点，移到第一个景点 */
    private void onMapLoaded() {
        // Cleared first so that calling this again does not add each POI twice.
        mapWidget.clearObjects();
        for (Poi poi : poiList) {
            // A POI with either coordinate equal to zero is treated as unplaced and left off the
            // map.
            if (poi.getX() != 0 && poi.getY() != 0) {
                mapWidget.addObject(poi, (int) poi.getX(), (int) poi.getY());
            }
        }
        if (!poiList.isEmpty()) {
            // Scrolls to the first child in list order, whether or not it was placed.
            mapWidget.scrollMapTo((int) poiList.get(0).getX(), (int) poiList.get(0).getY());
        }
        hideLoading(this);
    }

    /** 附近有多个景点时让用户选一个看详情 */
    private void showNearPois(List<Poi> pois) {
        StringBuilder key = new StringBuilder();
        String[] names = new String[pois.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = pois.get(i).getPoiName();
            key.append(pois.get(i).getPoiId()).append(',');
        }
        // Example: ids 3 and 7 give the key 3,7, and the same ids in the same order as last time,
        // or any list while the dialog is still open, show nothing. The key is kept after the
        // dialog closes, so that exact list is not offered again until a different one has been
        // shown.
        if (key.toString().equals(nearPoisKey) || (nearPoisDialog != null && nearPoisDialog.isShowing())) {
            return;
        }
        nearPoisKey = key.toString();
        // The listener gets a copy of the list, so later changes to the caller's list do not
        // change which POI a row picks.
        nearPoisDialog = new AlertDialog.Builder(this).setTitle(R.string.older_near_pois)
                .setItems(names, new MapActivity$4(this, new ArrayList<Poi>(pois))).show();
    }

    /** 地图移动时Popup跟着移动 */
    private void handleOnMapScroll(MapWidget map, MapScrolledEvent event) {
        if (popup != null) {
            // Shifting by the scroll delta keeps the popup over the same POI while the map moves.
            popup.moveBy(event.getDX(), event.getDY());
        }
    }

    private static File getMapFile(MapActivity a) {
        // The same folder that MapWidget.findImage checks in onCreate and that loadMap opens.
        return new File(FileUtil.getUnzipPath(a, a.mapId, "map"));
    }

    /**
     * The static helpers from here down read or write the given activity's private state or call
     * its private methods; each setter returns the value it stores.
     */
    static MediaService.MediaServiceBinder getMediaServiceBinder(MapActivity a) {
        return a.mediaServiceBinder;
    }

    static MediaService.MediaServiceBinder setMediaServiceBinder(MapActivity a, MediaService.MediaServiceBinder v) {
        return a.mediaServiceBinder = v;
    }

    static SeekBar getSeekBar(MapActivity a) {
        return a.seekBar;
    }

    static ImageButton getPlayBtn(MapActivity a) {
        return a.playBtn;
    }

    static String getId(MapActivity a) {
        return a.id;
    }

    static String setId(MapActivity a, String v) {
        return a.id = v;
    }

    static BeaconDetectService.BeaconDetectServiceBinder getBeaconBinder(MapActivity a) {
        return a.beaconBinder;
    }

    static BeaconDetectService.BeaconDetectServiceBinder setBeaconBinder(MapActivity a, BeaconDetectService.BeaconDetectServiceBinder v) {
        return a.beaconBinder = v;
    }

    static MapWidget getMapWidget(MapActivity a) {
        return a.mapWidget;
    }

    static String setLogo(MapActivity a, String v) {
        return a.logo = v;
    }

    static String getName(MapActivity a) {
        return a.name;
    }

    static String setName(MapActivity a, String v) {
        return a.name = v;
    }

    static void refreshDetail(MapActivity a) {
        a.refreshDetail();
    }

    static int toScreenX(MapActivity a, int x) {
        return a.toScreenX(x);
    }

    static int toScreenY(MapActivity a, int y) {
        return a.toScreenY(y);
    }

    static void showPopup(MapActivity a, Poi poi, int x, int y, String name) {
        a.showPopup(poi, x, y, name);
    }

    static List<Poi> getPoiList(MapActivity a) {
        return a.poiList;
    }

    static boolean isAutoScan(MapActivity a) {
        return a.isAutoScan;
    }

    static boolean setAutoScan(MapActivity a, boolean v) {
        return a.isAutoScan = v;
    }

    static void onMapLoaded(MapActivity a) {
        a.onMapLoaded();
    }

    static void showNearPois(MapActivity a, List<Poi> pois) {
        a.showNearPois(pois);
    }

    static String getResult(MapActivity a) {
        return a.result;
    }

    static boolean setTakingPhoto(MapActivity a, boolean v) {
        return a.isTakingPhoto = v;
    }

    static int getCameraRequestCode(MapActivity a) {
        return a.cameraRequestCode;
    }

    static void handleOnMapScroll(MapActivity a, MapWidget map, MapScrolledEvent event) {
        a.handleOnMapScroll(map, event);
    }

    static void hideLoading(MapActivity a) {
        // Posted to the main thread so that callers on OkHttp's callback thread can use it.
        Utils.runOnMain(new MapActivity$7(a));
    }

    static Context getContext(MapActivity a) {
        return a.context;
    }

    /** 地图压缩包的下载名和解压目录（景点数据缓存下的 <id>/map） */
    static String getMapDirectory(MapActivity a) {
        // Example: mapId 42 gives 42/map.
        return a.mapId + "/map";
    }

    static View getProgressView(MapActivity a) {
        return a.progressView;
    }

    static void loadMap(MapActivity a, Bundle savedInstanceState) {
        a.mapWidget = new MapWidget(a, getMapFile(a));
        // On failure the method returns before the listeners and the Popup are set, so popup stays
        // null and showPopup keeps doing nothing.
        if (!a.mapWidget.isMapLoaded()) {
            hideLoading(a);
            Utils.NetErrorToastShow(a);
            return;
        }
        a.mapWidget.setOnMapTilesFinishedLoadingListener(new MapActivity$12(a));
        a.mapWidget.setOnMapScrolledListener(new MapActivity$13(a));
        a.mapWidget.setOnLocationChangedListener(new MapActivity$14(a));
        a.mapWidget.setOnMapTouchListener(a);
        // Replaces whatever the layout held, so calling loadMap again leaves a single widget.
        a.mapLayout.removeAllViews();
        a.mapLayout.addView(a.mapWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflated with attachToRoot false; Popup itself is given mapLayout as its parent.
        a.popup = new Popup(a, a.getLayoutInflater().inflate(R.layout.popup_map, a.mapLayout, false), a.mapLayout);
    }
}
