/*
 * Drives a zoomable map image for an AbstractMapActivity and places POI markers in the activity's
 * poi_layer. initMap must run first because every other method uses mapView. iniMapListen wires
 * the listeners, and loadMap then sets the image. Taps on markers use two fields. A marker's
 * ACTION_DOWN stores it in clickedPoiView. The map's gesture detector then decides on a confirmed
 * single tap. A tap on the marker whose popup is already open (lastPoiView) opens the POI. A tap
 * on another marker moves the popup to it. A tap on empty map closes the popup. Scrolls, double
 * taps, long presses and multi-touch drop the pending marker.
 */
package cn.dralalio.tujing.map;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dralalio.tujing.activity.AbstractMapActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.map.api.DealWithMapFileListen;
import cn.dralalio.tujing.map.api.MapViewLoader;
import cn.dralalio.tujing.map.view.MapView;
import cn.dralalio.tujing.map.view.PoiView;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FileUtil;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class MapViewLoaderImpl implements MapViewLoader {
    /**
     * Set in initMap. Until then, getInstallPath returns null.
     */
    private AbstractMapActivity context;

    private MapView mapView;

    /**
     * Fit scale computed in onReady. The max and double-tap zoom are derived from it.
     */
    private float defaultScale;
    /*当前点击的PoiView*/
    private PoiView clickedPoiView, lastPoiView;

    private static final String TAG = "MapViewLoaderImpl";

    @Override
    public void initMap(AbstractMapActivity context) {
        mapView = new MapView(context);
        mapView.setDebug(false);
        mapView.setPoiLayer((RelativeLayout) context.findViewById(R.id.poi_layer));
        this.context = context;
    }

    @Override
    public void loadMap(String path) {
        // Clear the open-popup marker so that the first tap on the new map's markers is not taken
        // as a repeat tap on an old marker.
        lastPoiView = null;
        mapView.setImage(ImageSource.uri(path));
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public void addPoi(final Poi poi) {
        // A zero x or y counts as unplaced, and such a POI gets no marker.
        if (poi.getX() == 0 || poi.getY() == 0)
            return;

        PoiView poiView = new PoiView(context, poi);
        // POIs with a positive poi count get the yellow background.
        if (poi.getPoiCount() > 0)
            poiView.setBackground(R.drawable.bg_yellow);

        poiView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Keep the first pending marker until the gesture detector consumes or clears
                    // it. Returning false never consumes the touch.
                    if (clickedPoiView != null) {
                        return false;
                    }
                    clickedPoiView = (PoiView) v;
                }
                return false;
            }
        });
        mapView.addMarker(poiView);
    }

    @Override
    public void removePoi(Poi poi) {

    }

    @Override
    public void iniMapListen() {

        mapView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                // Takes the larger of the two fit ratios so that the image covers the view.
                // Example: a 1080x1920 view with no padding and a 2000x1000 image gives scaleY
                // 1.92 and scaleX 0.54. defaultScale is then 1.92, with max 11.52 and double-tap
                // 3.84.
                int padding = mapView.getPaddingBottom() + mapView.getPaddingTop();

                float scaleY = (float) (mapView.getHeight() - padding) / mapView.getSHeight();

                padding = mapView.getPaddingLeft() + mapView.getPaddingRight();

                float scaleX = (float) (mapView.getWidth() - padding) / mapView.getSWidth();

                defaultScale = scaleY > scaleX ? scaleY : scaleX;

                mapView.setMaxScale(defaultScale * 6);

                // Source dimensions are ints, so the centre is truncated for odd sizes.
                PointF center = new PointF(mapView.getSWidth() / 2, mapView.getSHeight() / 2);

                mapView.setScaleAndCenter(defaultScale, center);
                mapView.invalidate();
                mapView.setDoubleTapZoomScale(defaultScale * 2);

                mapView.setDefaultScale(defaultScale);

                // Every ready or error path dismisses the activity's waiting state.
                context.disMiss();
            }

            @Override
            public void onImageLoaded() {

            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {
                context.disMiss();
            }

            @Override
            public void onTileLoadError(Exception e) {
                context.disMiss();
            }

            @Override
            public void onPreviewReleased() {
            }
        });


        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector
                .SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // A marker was touched down in this gesture.
                if (clickedPoiView != null) {

                    // A second tap on the marker whose popup is already showing opens the POI
                    // itself.
                    if (lastPoiView == clickedPoiView) {
                        context.poiClick(clickedPoiView.getPoi());
                    } else {
                        // Hide the old marker's icon before remembering the new one. Otherwise two
                        // icons would stay visible.
                        hideCurrentPopupIcon();
                        lastPoiView = clickedPoiView;

                        Poi poi = clickedPoiView.getPoi();
                        if (poi != null) {
                            context.showPoiPopupAndPlayMedia(poi, false);
                        }
                    }
                    // Consumed, so the pending marker must not leak into the next tap.
                    clickedPoiView = null;
                    return true;
                }

                // A tap on empty map while a popup is open closes it and restores the activity's
                // current detail view.
                if (lastPoiView != null) {
                    hideCurrentPopupIcon();
                    lastPoiView = null;

                    context.showCurrentDetailAndInitMedia();

                    mapView.invalidate();
                    return false;
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float
                    distanceY) {
                // A drag is not a tap, so the marker under the finger is no longer pending.
                clickedPoiView = null;
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Neither a double tap nor a long press ends in a single tap: drop the pending marker.
                clickedPoiView = null;
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press also cancels the pending marker tap.
                clickedPoiView = null;
            }
        });

        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A pinch with a marker under one finger must not count as a marker tap.
                if (event.getPointerCount() > 1) {
                    clickedPoiView = null;
                }
                gestureDetector.onTouchEvent(event);
                // Returning false lets the image view's own pan and zoom handling still run.
                return false;
            }
        });
    }

    private void hideCurrentPopupIcon() {
        if (lastPoiView != null) {
            lastPoiView.setIconVisiblity(false);
        }
    }


    @Override
    public void scrollMapTo(int x, int y) {
        // Keeps the current zoom and centres on source-image coordinates.
        mapView.setScaleAndCenter(mapView.getScale(), new PointF(x, y));
    }

    @Override
    public boolean mapFileIsReady() {
        return FileUtil.exists(getInstallPath());
    }

    @Override
    public void dealWithMapBitmap(String filePath, DealWithMapFileListen listen) {

        // The destination depends on the current map POI's id, so it is the same path that
        // mapFileIsReady checks.
        String dest = getInstallPath();

        if (!FileUtil.exists(dest)) {
            FileUtil.create(dest);
        }

        FileUtil.copy(filePath, getInstallPath(), true);

        // The listener receives the destination path, not the source path.
        listen.getInstallPath(dest);
    }

    @Override
    public String getInstallPath() {
        if (context != null) {
            // The name is the current map POI's id, and the file lands under the mapImage folder
            // with a .jpg suffix.
            String saveName = context.getCurrentMapPoi().getPoiId() + "";
            return FileUtil.getUnzipPath(context, saveName, "mapImage") + ".jpg";
        } else {
            return null;
        }
    }

    @Override
    public void showCurrentPopup(Poi poi) {
        // Hide the previous icon first, so that only one marker shows its popup icon.
        hideCurrentPopupIcon();

        // If no marker has this id, lastPoiView becomes null. The next empty-map tap then does not
        // try to close a popup.
        lastPoiView = mapView.getPoiViewById(poi.getPoiId());

        if (lastPoiView == null)
            return;
        lastPoiView.setIconVisiblity(true);
        // Raise the selected marker so that overlapping markers do not cover it.
        mapView.makeMarkerTop(lastPoiView);
        mapView.invalidate();
    }

    @Override
    public void clearPoi() {
        mapView.clearMarker();
    }
}
