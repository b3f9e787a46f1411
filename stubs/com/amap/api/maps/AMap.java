// Stand-in for the AMap map SDK's map controller (com.amap.api.maps): keeps the camera, the markers, the
// "my location" dot fed by the app's LocationSource and the listeners, for the MapView that draws them.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView view;
    private volatile CameraPosition camera;
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener dotListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.postInvalidate();
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    AMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once and reports the move as started and finished. */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.apply(camera));
        finishCameraChange();
    }

    void setCamera(CameraPosition position) {
        camera = position;
        view.postInvalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(position);
        }
    }

    void finishCameraChange() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** Moves the camera so the map slides by (dx, dy) pixels, as a drag does. */
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreenLocation(new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy)));
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /** Metres on the ground per screen pixel at the camera target. */
    public float getScalePerPixel() {
        double circumference = 2 * Math.PI * Projection.MERCATOR_RADIUS * Math.cos(Math.toRadians(camera.target.latitude));
        return (float) (circumference / Projection.worldSize(camera.zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers, view);
    }

    List<Marker> getMarkers() {
        return markers;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.postInvalidate();
    }

    MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(dotListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(dotListener);
            } else {
                locationSource.deactivate();
            }
        }
        view.postInvalidate();
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Where the location source last put the dot, or null before its first fix. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    void mapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The listener's boolean answer is dropped, so this stub does nothing further whether it
     * returns true or false. The SDK reads false as "not handled" and then goes on with its own
     * marker handling.
     */
    void markerClicked(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    void destroy() {
        setMyLocationEnabled(false);
        markers.clear();
        cameraChangeListener = null;
        mapLoadedListener = null;
        markerClickListener = null;
        myLocationChangeListener = null;
    }
}
