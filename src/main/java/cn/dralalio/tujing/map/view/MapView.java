package cn.dralalio.tujing.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenic map image with a layer of PoiView markers. The layer is a sibling over the image;
 * each time the image draws (pan, zoom, animation) every marker is moved so its dot sits on its
 * POI's x/y in image coordinates. Markers stay hidden until the image is ready.
 */
public class MapView extends SubsamplingScaleImageView {
    private RelativeLayout poiLayer;
    private final List<PoiView> markers = new ArrayList<PoiView>();
    private float defaultScale;
    private final PointF point = new PointF();

    public MapView(Context context) {
        super(context);
    }

    public void setPoiLayer(RelativeLayout layer) {
        this.poiLayer = layer;
    }

    public void setDefaultScale(float scale) {
        this.defaultScale = scale;
    }

    public void addMarker(PoiView marker) {
        markers.add(marker);
        marker.setVisibility(View.INVISIBLE);
        poiLayer.addView(marker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        invalidate();
    }

    public PoiView getPoiViewById(long poiId) {
        for (PoiView marker : markers) {
            if (marker.getPoi().getPoiId() == poiId) {
                return marker;
            }
        }
        return null;
    }

    public void makeMarkerTop(PoiView marker) {
        marker.bringToFront();
    }

    public void clearMarker() {
        for (PoiView marker : markers) {
            poiLayer.removeView(marker);
        }
        markers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        placeMarkers();
    }

    private void placeMarkers() {
        if (poiLayer == null) {
            return;
        }
        // The image and the layer share a parent, so their offsets turn view into layer coordinates.
        float offsetX = getLeft() - poiLayer.getLeft();
        float offsetY = getTop() - poiLayer.getTop();
        for (PoiView marker : markers) {
            if (!isReady() || sourceToViewCoord(marker.getPoi().getX(), marker.getPoi().getY(), point) == null) {
                marker.setVisibility(View.INVISIBLE);
                continue;
            }
            marker.setX(offsetX + point.x - marker.markerWidth() / 2f);
            marker.setY(offsetY + point.y - marker.anchorY());
            marker.setVisibility(View.VISIBLE);
        }
    }
}
