/*
 * Builds push messages as JSON, hands them to the push agent the App registers with, and checks
 * which activity each one starts and with which extras. deliver puts the caller's fields inside
 * the body object and its extra object under "extra", then returns the next activity started on
 * the shadow application. The tests cover a URL message, a go_activity message naming MapActivity,
 * which is opened as HttpActivity, and one naming DetailActivity, whose screen is then built from
 * the delivered intent.
 */
package cn.dralalio.tujing.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.H5Activity;
import cn.dralalio.tujing.activity.HttpActivity;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.util.HttpUtil;

/** A push message handed to the push agent the App registers with reaches the screens it names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickHandlerTest {

    /** Hands a message to the push agent; the screen it starts. */
    public static Intent deliver(String body, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // body is a fragment of key/value pairs appended after the fixed title and text, so it
        // carries no braces of its own, while extra must be a complete JSON object.
        PushAgent.getInstance(app).deliver("{\"msg_id\":\"m1\",\"body\":{\"title\":\"t\",\"text\":\"x\","
                + body + "},\"extra\":" + extra + "}");
        // Takes the oldest not-yet-read started intent, or null if none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void urlMessageOpensThatPage() {
        Intent intent = deliver("\"after_open\":\"go_url\",\"url\":\"" + HttpUtil.USER_AGREEMENT + "\"", "{}");
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HttpUtil.USER_AGREEMENT, intent.getStringExtra("url"));
    }

    @Test
    public void mapActivityMessageOpensHttpActivityForThatPoi() {
        // The message names MapActivity, yet HttpActivity is expected, and each key of the extra
        // object must arrive as a string extra of the same name.
        Intent intent = deliver("\"after_open\":\"go_activity\",\"activity\":\"cn.dralalio.tujing.activity.MapActivity\"",
                "{\"id\":\"12\",\"name\":\"东区\",\"poiLevel\":\"point\",\"logo\":\"https://travel-portal.example/l.jpg\"}");
        assertEquals(HttpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("id"));
        assertEquals("东区", intent.getStringExtra("name"));
        assertEquals("point", intent.getStringExtra("poiLevel"));
        assertEquals("https://travel-portal.example/l.jpg", intent.getStringExtra("logo"));
    }

    @Test
    public void detailActivityMessageOpensThatSpotsDetail() throws Exception {
        Intent intent = deliver("\"after_open\":\"go_activity\",\"activity\":\"cn.dralalio.tujing.activity.DetailActivity\"",
                "{\"id\":\"1002\",\"name\":\"天坛公园\"}");
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

        // Registers the manifest services before the detail screen is built from the intent the
        // push message produced.
        AppHarness.registerManifestServices();
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The spot name passed in the extra must appear somewhere in the detail screen's views.
        assertTrue(AppHarness.dump(detail.getWindow().getDecorView()).contains("天坛公园"));
    }
}
