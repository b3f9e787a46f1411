/*
 * Launches whichever activity the manifest names for the launcher and follows where it goes next.
 * Signed out, it goes straight to LoginActivity2 and finishes. With a user id stored through
 * LoggingService, it shows the logo, waits 500 ms on the main looper, opens HomeActivity, and
 * requests that user's orders from the local server, which the test finds in the server's log.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;

/** The start from the launcher: signed out to the SMS sign-in, signed in to home after the orders are asked for. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        Intent intent = AppHarness.launcherIntent();
        // The class is taken from the launcher intent rather than named, so the test follows
        // whatever entry screen the manifest declares.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void signedOutUserLandsOnSmsSignIn() throws Exception {
        Activity splash = launch();
        assertEquals(LoginActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInUserGetsOrdersRefreshedAndHomeAfterHalfASecond() throws Exception {
        ServerProcess.ensureStarted();
        // A random suffix keeps this run's order request apart from earlier runs recorded in the
        // same server log.
        final String userId = "71100" + new Random().nextInt(10000);
        LoggingService.setUserId(userId);
        long start = SystemClock.uptimeMillis();
        Activity splash = launch();
        long started = SystemClock.uptimeMillis();
        assertNotNull(((ImageView) splash.findViewById(R.id.logo)).getDrawable());

        // the launch itself moves the clock a little: bracket the delay by the times before and after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 499 - started));
        // Worked example: if start is 1000 and the launch ends at 1010, the looper first advances
        // 489 ms to 1499, so nothing has started yet; it then advances to 1510, 500 ms after the
        // launch ended, by which time home has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 500 - SystemClock.uptimeMillis()));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The server writes server.log next to the keystore file named by the stub.server.keystore
        // system property.
        final File log = new File(new File(System.getProperty("stub.server.keystore")).getParentFile(), "server.log");
        assertTrue(AppHarness.await(10000, () -> {
            try {
                for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                    // The user id must be followed by a comma or a closing brace, so a longer id
                    // that merely begins with this one does not match.
                    if (line.contains("/order/orders.do") && line.matches(".*userId=" + userId + "[,}].*")) return true;
                }
                return false;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
