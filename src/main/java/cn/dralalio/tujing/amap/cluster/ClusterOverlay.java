/*
 * Rebuilds every marker from scratch on init and on each settled camera. assignClusters drops the
 * old groups, projects each spot to the screen, adds it to the first group whose anchor point is
 * close enough, and then adds one marker per group. Icons for single-spot groups load
 * asynchronously through the shared ImageLoader and are cached by URL. When an icon arrives, the
 * matching markers are redrawn. The destroyed flag stops regrouping and late icon callbacks after
 * destroy.
 */
package cn.dralalio.tujing.amap.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.util.FYLog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups spots whose screen positions lie within clusterSize pixels of a group's first spot (in
 * list order) and shows one marker per group. A group of one shows its Poi (the marker's object)
 * and its icon, loaded from its URL; a larger group shows its count. Groups are rebuilt whenever
 * the camera settles.
 */
public class ClusterOverlay {
    private static final String TAG = "ClusterOverlay";

    private Context context;
    private AMap aMap;
    private int clusterSize;
    private List<Cluster> clusterItems;
    private ClusterRender render;
    /**
     * Rebuilt by each assignClusters call. A group's point is the screen position of its first
     * spot, and it is the only point that distance checks compare against.
     */
    private List<Group> groups = new ArrayList<Group>();
    /**
     * Loaded icons keyed by URL. They survive regroupings, so a recreated marker is drawn with its
     * icon at once.
     */
    private Map<String, Drawable> icons = new HashMap<String, Drawable>();
    /**
     * URLs with a request in flight, so each URL is requested at most once at a time.
     */
    private Set<String> loadingIcons = new HashSet<String>();
    private boolean destroyed;

    public ClusterOverlay(Context context, AMap aMap, int clusterSize, List<Cluster> clusterItems, ClusterRender render) {
        this.context = context;
        this.aMap = aMap;
        this.clusterSize = clusterSize;
        this.clusterItems = clusterItems;
        this.render = render;
    }

    public void init() {
        assignClusters();
    }

    /**
     * The camera position is not read; grouping uses the map's current projection instead.
     */
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        assignClusters();
    }

    public void destroy() {
        // Set first so that icon callbacks arriving later return without touching markers.
        destroyed = true;
        removeMarkers();
        icons.clear();
        loadingIcons.clear();
    }

    private void assignClusters() {
        if (destroyed) {
            return;
        }
        // Old markers are removed first because the groups list is reused for the new grouping.
        removeMarkers();
        Projection projection = aMap.getProjection();
        // The squared distance is kept in a long to avoid a square root and int overflow. With
        // clusterSize 100: A at (0,0) starts a group, and B at (60,80) is exactly 100 away, so it
        // joins. C at (120,0) is 120 from A and starts a new group, although it is only 100 from
        // B.
        long maxDistanceSquared = (long) clusterSize * clusterSize;
        for (Cluster item : clusterItems) {
            Point point = projection.toScreenLocation(item.getLatLng());
            Group group = null;
            for (Group g : groups) {
                long dx = point.x - g.point.x;
                long dy = point.y - g.point.y;
                if (dx * dx + dy * dy <= maxDistanceSquared) {
                    group = g;
                    break;
                }
            }
            if (group == null) {
                group = new Group(point);
                groups.add(group);
            }
            group.items.add(item);
        }
        for (Group group : groups) {
            Cluster first = group.items.get(0);
            // The marker sits at the first spot's map position, centred on it by the 0.5/0.5
            // anchor.
            group.marker = aMap.addMarker(new MarkerOptions().position(first.getLatLng())
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromView(getView(group))));
            if (group.items.size() == 1) {
                // Only single-spot markers carry a Poi object and request an icon; group markers
                // show a count.
                group.marker.setObject(first.getPoi());
                loadIcon(getUrl(first));
            }
        }
        FYLog.d(TAG, clusterItems.size() + " spots in " + groups.size() + " markers");
    }

    private View getView(Group group) {
        if (group.items.size() > 1) {
            return render.getClusterView(group.items.size(), null, null);
        }
        Cluster item = group.items.get(0);
        String url = getUrl(item);
        // Until the icon is cached, or when the spot has no URL, the render gets a null icon.
        return render.getClusterView(1, url == null ? null : icons.get(url), item.getPoi());
    }

    private static String getUrl(Cluster item) {
        IconRes iconRes = item.getIconRes();
        // A missing IconRes and an empty URL both become null, which getView and loadIcon treat as
        // no icon.
        return iconRes == null || TextUtils.isEmpty(iconRes.getUrl()) ? null : iconRes.getUrl();
    }

    /**
     * Loads an icon once; when it arrives, the single-spot markers using it are drawn again.
     */
    private void loadIcon(final String url) {
        // Skips null URLs, cached icons and URLs already loading; add returns false for a URL
        // already in the set.
        if (url == null || icons.containsKey(url) || !loadingIcons.add(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Cleared before the checks, so a null bitmap lets a later regrouping request the
                // URL again.
                loadingIcons.remove(url);
                if (destroyed || loadedImage == null) {
                    return;
                }
                icons.put(url, new BitmapDrawable(context.getResources(), loadedImage));
                // Walks the current groups, which may have been rebuilt since the request; rebuilt
                // markers already read icons in getView.
                for (Group group : groups) {
                    if (group.items.size() == 1 && url.equals(getUrl(group.items.get(0)))) {
                        group.marker.setIcon(BitmapDescriptorFactory.fromView(getView(group)));
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Forgotten so the next regrouping tries again; the placeholder stays until then.
                loadingIcons.remove(url);
            }
        });
    }

    private void removeMarkers() {
        for (Group group : groups) {
            if (group.marker != null) {
                group.marker.remove();
            }
        }
        groups.clear();
    }

    private static class Group {
        final Point point;
        final List<Cluster> items = new ArrayList<Cluster>();
        Marker marker;

        Group(Point point) {
            this.point = point;
        }
    }

    /**
     * Supplies a marker's view: clusterNum spots, the loaded icon (null until loaded and for
     * groups) and the Poi (null for groups).
     */
    public interface ClusterRender {
        View getClusterView(int clusterNum, Drawable icon, Poi poi);
    }
}
