/*
 * Drives HttpActivity against the test server that ServerProcess starts, and checks which screen
 * it opens for a spot and for a point. intent builds the launch intent with the extras
 * HttpActivity reads. open launches the activity, checks that the first dialog shown after launch
 * is a ProgressDialog, waits up to ten seconds for the activity to finish, and returns the next
 * intent the application started. The tests then check that intent's target class and extras, and
 * the scope case also checks the shared-preferences entry keyed by the request path.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class HttpActivityTest {

    /** The intent the push message, the map popup and the list rows start HttpActivity with. */
    static Intent intent(String id, String name, String poiLevel) {
        // Long.parseLong(id) requires a numeric id; a non-numeric id throws NumberFormatException
        // before any intent is built.
        return new Intent(RuntimeEnvironment.getApplication(), HttpActivity.class).putExtra("id", id)
                .putExtra("name", name).putExtra("poiLevel", poiLevel).putExtra("logo", HttpUtil.getIconUrl(Long.parseLong(id)));
    }

    /** Runs HttpActivity (progress dialog up while it asks) and returns the screen it opens. */
    static Intent open(Intent intent) throws Exception {
        ServerProcess.ensureStarted();
        // The count taken before launch is the index the new progress dialog will take, so dialogs
        // left by earlier steps or tests are skipped.
        int shown = ShadowDialog.getShownDialogs().size();
        HttpActivity a = Robolectric.buildActivity(HttpActivity.class, intent).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().get(shown) instanceof ProgressDialog);
        AppHarness.await(10000, a::isFinishing);
        // getNextStartedActivity removes the intent it returns from the started queue, so each
        // call consumes one intent, and it returns null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aSpotWithScopesOpensTheMapWithThemAndCachesThem() throws Exception {
        Intent map = open(intent("1002", "天坛公园", "scope"));
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1002", map.getStringExtra("id"));
        assertEquals(3, JsonUtil.getPoiList(map.getStringExtra("result")).size());
        // The raw reply passed to MapActivity must equal the string cached under the request path
        // with its ssId query.
        assertEquals(map.getStringExtra("result"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("string_cache", 0).getString(HttpUtil.GET_SCOPE_BY_SS_ID + "?ssId=1002", null));
    }

    @Test
    public void aPointWithoutChildrenOpensItsDetailAndCancelLeaves() throws Exception {
        Intent detail = open(intent("1112", "回音壁", "point"));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1112", detail.getStringExtra("id"));
        assertEquals("回音壁", detail.getStringExtra("name"));

        // Only create() is run here, so cancelling the progress dialog while the request is still
        // open must be enough for the activity to finish itself once the main looper is drained.
        HttpActivity a = Robolectric.buildActivity(HttpActivity.class, intent("1002", "天坛公园", "scope")).create().get();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
