// Stand-in for the AMap map SDK's map view (com.amap.api.maps): a plain view that draws a background, the
// markers (their images, else a dot) and the "my location" dot where the camera projects them.
// It reports the map loaded at its first layout; a tap on a marker reaches the marker click listener and a
// drag pans the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.List;

/**
 * Draws the "my location" dot and the markers where AMap's projection places them, and reports the
 * map loaded once, after the view first gets a non-empty size. Touches become marker clicks or
 * camera pans. A drag is recognised only after the pointer moves past the touch slop.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "amap_camera_lat";
    private static final String KEY_LNG = "amap_camera_lng";
    private static final String KEY_ZOOM = "amap_camera_zoom";

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private boolean loaded;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AMapOptions options) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEAE6DC);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        CameraPosition camera = options != null ? options.getCamera() : null;
        map = new AMap(this, camera != null ? camera : new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0));
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.setCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG)),
                    savedInstanceState.getFloat(KEY_ZOOM), 0, 0));
        }
    }

    public void onResume() {
        invalidate();
    }

    /**
     * The body is empty here, whereas the SDK's onPause pauses map rendering.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    public void onDestroy() {
        map.destroy();
    }

    /** Fills the room its parent offers, as the SDK's map surface does, also when added without layout params. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.mapLoaded();
                }
            });
        }
    }

    /**
     * Draws only a flat background under the location dot and the markers, whereas the SDK renders
     * map tiles beneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        Location myLocation = map.getMyLocation();
        if (map.isMyLocationEnabled() && myLocation != null) {
            drawMyLocation(canvas, projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())), myLocation.getAccuracy());
        }
        for (Marker marker : map.getMarkers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            RectF r = bounds(marker, p);
            Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            paint.setStyle(Paint.Style.FILL);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, r, null);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y, 6 * density, paint);
            }
        }
    }

    private void drawMyLocation(Canvas canvas, Point p, float accuracy) {
        MyLocationStyle style = map.getMyLocationStyle();
        float radius = accuracy / map.getScalePerPixel();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getRadiusFillColor());
        canvas.drawCircle(p.x, p.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(style.getStrokeWidth());
        paint.setColor(style.getStrokeColor());
        canvas.drawCircle(p.x, p.y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        Bitmap icon = style.getMyLocationIcon() != null ? style.getMyLocationIcon().getBitmap(getContext()) : null;
        if (icon != null) {
            canvas.drawBitmap(icon, null, new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f,
                    p.x + icon.getWidth() / 2f, p.y + icon.getHeight() / 2f), null);
        } else {
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    /** Where a marker's image lies on the view: its anchor on the projected point, or a small square without an image. */
    private RectF bounds(Marker marker, Point p) {
        Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
        if (bitmap == null) {
            float half = 12 * density;
            return new RectF(p.x - half, p.y - half, p.x + half, p.y + half);
        }
        float left = p.x - marker.getAnchorU() * bitmap.getWidth();
        float top = p.y - marker.getAnchorV() * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    /** The topmost marker whose image holds the point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (bounds(marker, projection.toScreenLocation(marker.getPosition())).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Reads only the first pointer. Extra fingers fall to the default branch, so there is no pinch
     * or double-tap zoom as in the SDK; a one-finger drag is the only gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    map.panBy(lastX - x, lastY - y);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.finishCameraChange();
                } else {
                    Marker marker = markerAt(x, y);
                    if (marker != null) {
                        map.markerClicked(marker);
                    } else {
                        performClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.finishCameraChange();
                }
                return true;
            default:
                return true;
        }
    }
}
