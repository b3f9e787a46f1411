// Stand-in for the offline tiled map widget (com.ls.widgets.map.MapWidget): a plain View that shows the unzipped map image
// and keeps objects at map (image pixel) coordinates, with scroll, tap and tiles-loaded / scroll listeners.
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.interfaces.OnLocationChangedListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTilesFinishedLoadingListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapWidget extends View {
    private final Bitmap map;
    private final Map<Object, int[]> objects = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int touchSlop;
    // map coordinate shown at the view's top left corner
    private int offsetX;
    private int offsetY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private OnMapTilesFinishedLoadingListener tilesListener;
    private OnMapScrollListener scrollListener;
    private OnMapTouchListener touchListener;

    /** mapDir: the unzipped map; its first .jpg/.png image (searched depth first) is the map. */
    public MapWidget(Context context, File mapDir) {
        super(context);
        File image = findImage(mapDir);
        map = image == null ? null : BitmapFactory.decodeFile(image.getPath());
        radius = (int) (12 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.WHITE);
    }

    public static File findImage(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (file.isFile()) {
            String name = file.getName().toLowerCase();
            return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ? file : null;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                File found = findImage(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isMapLoaded() {
        return map != null;
    }

    public void setOnMapTilesFinishedLoadingListener(OnMapTilesFinishedLoadingListener listener) {
        tilesListener = listener;
    }

    public void setOnMapScrolledListener(OnMapScrollListener listener) {
        scrollListener = listener;
    }

    /** The stand-in has no location source, so the listener is never called. */
    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** Keeps an object (e.g. a POI) at map coordinates (x, y); it is drawn as a dot and can be tapped. */
    public void addObject(Object id, int x, int y) {
        objects.put(id, new int[]{x, y});
        invalidate();
    }

    public void clearObjects() {
        objects.clear();
        invalidate();
    }

    public int mapToScreenX(int x) {
        return x - offsetX;
    }

    public int mapToScreenY(int y) {
        return y - offsetY;
    }

    /** Scrolls so that map point (x, y) is at the centre of the view. */
    public void scrollMapTo(int x, int y) {
        moveMap(offsetX - (x - getWidth() / 2), offsetY - (y - getHeight() / 2));
    }

    private void moveMap(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        offsetX -= dx;
        offsetY -= dy;
        invalidate();
        if (scrollListener != null) {
            scrollListener.onScrolledEvent(this, new MapScrolledEvent(dx, dy));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (map != null && tilesListener != null) {
                    tilesListener.onMapTilesFinishedLoading();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map != null) {
            canvas.drawBitmap(map, -offsetX, -offsetY, null);
        }
        paint.setColor(Color.RED);
        for (int[] p : objects.values()) {
            canvas.drawCircle(p[0] - offsetX, p[1] - offsetY, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    moveMap(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                    if (touchListener != null) {
                        touchListener.onTouch(this, objectAt((int) event.getX() + offsetX, (int) event.getY() + offsetY));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Object objectAt(int x, int y) {
        Object hit = null;
        long best = 4L * radius * radius;
        for (Map.Entry<Object, int[]> e : objects.entrySet()) {
            long d = (long) (e.getValue()[0] - x) * (e.getValue()[0] - x) + (long) (e.getValue()[1] - y) * (e.getValue()[1] - y);
            if (d <= best) {
                best = d;
                hit = e.getKey();
            }
        }
        return hit;
    }
}
