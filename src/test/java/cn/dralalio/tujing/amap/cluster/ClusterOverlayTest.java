/*
 * Checks that ClusterOverlay groups spots by their distance on screen. With a size argument of 70,
 * two spots about 1 km apart form one cluster at zoom 10 and separate at zoom 17, while a spot 100
 * km away stays alone at both zooms. The render callback records each cluster's count, so the list
 * shows how the overlay grouped the spots and in what order.
 */
package cn.dralalio.tujing.amap.cluster;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.dralalio.tujing.bean.Poi;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClusterOverlayTest {

    private static Cluster spot(double lat, double lng) {
        // Each spot carries an empty Poi and an icon built from null; only the position takes part
        // in grouping.
        return new Cluster(new LatLng(lat, lng), new IconRes(null), new Poi());
    }

    @Test
    public void closeSpotsGroupAtLowZoomAndSplitWhenZoomedIn() {
        final Context context = RuntimeEnvironment.getApplication();
        LatLng center = new LatLng(34.2240, 108.9550);
        AMap aMap = new MapView(context, new AMapOptions().camera(new CameraPosition(center, 10, 0, 0))).getMap();
        // About 1 km apart: a few pixels at zoom 10, about a thousand at zoom 17. The third is 100 km away.
        List<Cluster> spots = Arrays.asList(spot(34.2240, 108.9550), spot(34.2240, 108.9660), spot(35.2240, 108.9550));
        final List<Integer> shown = new ArrayList<Integer>();
        ClusterOverlay overlay = new ClusterOverlay(context, aMap, 70, spots, new ClusterOverlay.ClusterRender() {
            @Override
            public View getClusterView(int clusterNum, Drawable icon, Poi poi) {
                shown.add(clusterNum);
                return new TextView(context);
            }
        });

        overlay.init();
        // init renders the close pair as one cluster of 2, then the distant spot as a cluster of
        // 1, in that order.
        assertEquals(Arrays.asList(2, 1), shown);

        shown.clear();
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 17));
        // The camera-finished callback is called by hand with the new position, so the overlay
        // regroups at zoom 17.
        overlay.onCameraChangeFinish(aMap.getCameraPosition());
        assertEquals(Arrays.asList(1, 1, 1), shown);
    }
}
