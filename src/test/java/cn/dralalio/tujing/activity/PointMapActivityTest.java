/*
 * Tests the floor map screen. It opens from a scope marker whose POI has floors, and the spinner
 * switches floors. A floor reply that arrives after a newer selection must not replace the newer
 * floor. A POI without floors makes the screen close with a toast. The helpers used throughout are
 * statically imported from ScopeMapActivityTest.
 */
package cn.dralalio.tujing.activity;

import static cn.dralalio.tujing.activity.ScopeMapActivityTest.frame;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.marker;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.open;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.spot;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.started;
import static cn.dralalio.tujing.activity.ScopeMapActivityTest.tapMarker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.map.view.PoiView;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class PointMapActivityTest {

    @Test
    public void poiWithFloorsOpensPointMapWhoseSpinnerSwitchesFloors() throws Exception {
        ScopeMapActivity scope = open(ScopeMapActivity.class, spot(1001));
        tapMarker(scope, 1102);   // 太和殿 has floors: first tap shows it, second opens it
        tapMarker(scope, 1102);
        Intent intent = started(scope, PointMapActivity.class);
        PointMapActivity a = open(PointMapActivity.class, (Poi) intent.getParcelableExtra("poi_extra"));

        Spinner floors = a.findViewById(R.id.spinner_floor);
        assertEquals(View.VISIBLE, floors.getVisibility());
        assertEquals(2, floors.getAdapter().getCount());
        // The screen starts on the first floor, whose markers are present and whose second-floor
        // marker is not yet shown.
        assertEquals("一层", a.getCurrentMapPoi().getPoiName());
        assertNotNull(marker(a, 1301));
        assertNotNull(marker(a, 1302));

        floors.setSelection(1);
        assertTrue(AppHarness.await(10000, () -> frame(a) && marker(a, 1303) != null
                && marker(a, 1303).getVisibility() == View.VISIBLE));
        assertEquals("二层", a.getCurrentMapPoi().getPoiName());
        assertNull(marker(a, 1301));

        // Back to 一层 and at once to 二层 again: 一层's slow reply, arriving last, leaves 二层 shown.
        CompletableFuture<Void> slow = new CompletableFuture<>();
        AtomicBoolean asked = new AtomicBoolean();
        HttpUtil.okHttpClient = HttpUtil.getOkHttpClientInstance().clone();
        HttpUtil.okHttpClient.interceptors().add(chain -> {
            if (chain.request().urlString().endsWith("floorId=1201") && asked.compareAndSet(false, true)) slow.join();
            return chain.proceed(chain.request());
        });
        floors.setSelection(0);
        assertTrue(AppHarness.await(10000, asked::get));
        // Keeping the current marker lets the next await detect a fresh second-floor render by
        // identity.
        PoiView shown = marker(a, 1303);
        floors.setSelection(1);
        assertTrue(AppHarness.await(10000, () -> frame(a) && marker(a, 1303) != shown));
        // The held first-floor reply is released only after the second floor has rendered, so it
        // arrives last.
        slow.complete(null);
        // assertFalse on await means the condition must stay false for the whole three seconds: no
        // first-floor marker may come back.
        assertFalse(AppHarness.await(3000, () -> frame(a) && marker(a, 1301) != null));
        assertEquals("二层", a.getCurrentMapPoi().getPoiName());
    }

    @Test
    public void poiWithoutFloorsClosesWithItsToast() throws Exception {
        spot(1001);
        Poi gate = null;   // 午门: a scope without floors
        // Fetches the spot's scope list directly and keeps the POI whose id is 1101. If none
        // matches, gate stays null and null is put as the extra.
        for (Poi p : JsonUtil.getPoiList(HttpUtil.getHttpResult(HttpUtil.GET_SCOPE_BY_SS_ID + "?ssId=1001").body().string())) {
            if (p.getPoiId() == 1101) gate = p;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointMapActivity.class).putExtra("poi_extra", gate);
        PointMapActivity a = Robolectric.buildActivity(PointMapActivity.class, intent).setup().get();
        // With no floors the screen must finish by itself and show the clear-cache toast.
        assertTrue(AppHarness.await(10000, a::isFinishing));
        assertTrue(ShadowToast.showedToast("请在设置里清空缓存再来试试"));
    }
}
