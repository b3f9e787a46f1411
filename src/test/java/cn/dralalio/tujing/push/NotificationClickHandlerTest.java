package cn.dralalio.tujing.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.HttpActivity;
import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.testing.AppHarness;

/** A push message handed to the push agent the App registers with reaches the screens it names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickHandlerTest {

    private static Intent deliver(String activity, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).deliver("{\"msg_id\":\"m1\",\"body\":{\"title\":\"t\",\"text\":\"x\","
                + "\"after_open\":\"go_activity\",\"activity\":\"" + activity + "\"},\"extra\":" + extra + "}");
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mapActivityMessageOpensHttpActivityForThatPoi() {
        Intent intent = deliver("cn.dralalio.tujing.activity.MapActivity",
                "{\"id\":\"12\",\"name\":\"东区\",\"poiLevel\":\"point\",\"logo\":\"https://travel-portal.example/l.jpg\"}");
        assertEquals(HttpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("id"));
        assertEquals("东区", intent.getStringExtra("name"));
        assertEquals("point", intent.getStringExtra("poiLevel"));
        assertEquals("https://travel-portal.example/l.jpg", intent.getStringExtra("logo"));
    }

    @Test
    public void detailActivityMessageOpensThatSpotsDetail() throws Exception {
        Intent intent = deliver("cn.dralalio.tujing.activity.DetailActivity", "{\"id\":\"7\",\"name\":\"古塔\"}");
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MediaService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MediaService.class),
                Robolectric.buildService(MediaService.class, bind).create().get().onBind(bind));
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertTrue(AppHarness.dump(detail.getWindow().getDecorView()).contains("古塔"));
    }
}
