/*
 * Checks that the dev tool screen shows the device's current fix. It grants fine location and
 * feeds a simulated GPS fix to the shadow LocationManager before the activity is built. It then
 * polls the window's views for the latitude text.
 */
package cn.dralalio.tujing.devtool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.dralalio.tujing.testing.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class DevToolActivityTest {

    @Test
    public void showsTheCurrentLocationFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9135);
        fix.setLongitude(116.3972);
        // The fix is in place before buildActivity, so it is already available when the activity
        // sets up.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        DevToolActivity tool = Robolectric.buildActivity(DevToolActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The text may appear after setup, so the search is repeated inside the await with a limit
        // of 2000. FIND_VIEWS_WITH_TEXT matches any view whose text contains "纬度:39.9135".
        assertTrue(AppHarness.await(2000, () -> {
            tool.getWindow().getDecorView().findViewsWithText(found, "纬度:39.9135", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
    }
}
