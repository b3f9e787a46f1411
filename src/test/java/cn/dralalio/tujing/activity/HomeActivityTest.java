/*
 * Starts the home screen against the test server and checks what it sets off at start: the media
 * service, a fine-location permission request and an update check that stays silent. It then
 * switches tabs, checking each tab's icon and that its fragment, found by tag, is visible, and
 * checks that leaving takes two presses of back.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.dralalio.tujing.service.MediaService;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsItsPartsSwitchesTabsAndLeavesOnTheSecondBack() throws Exception {
        ServerProcess.ensureStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first service the app started must be MediaService.
        assertEquals(MediaService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // A tapped tab shows its selected icon while the others return to their normal one.
        tab(home, R.id.buttom_shop);
        assertEquals(R.drawable.tab_icon_souvenir_selected, background(home, R.id.buttom_shop));
        assertEquals(R.drawable.tab_icon_scenic_spot_normal, background(home, R.id.buttom_tujing));
        assertTrue(home.getFragmentManager().findFragmentByTag("ShopFragment").isVisible());
        tab(home, R.id.buttom_setting);
        assertEquals(R.drawable.tab_icon_mine_selected, background(home, R.id.buttom_setting));
        assertTrue(home.getFragmentManager().findFragmentByTag("SettingFragment").isVisible());

        // The update check at start is silent when the app is up to date.
        assertFalse(AppHarness.await(3000, () -> ShadowToast.showedToast("已经是最新版本") || ShadowDialog.getShownDialogs()
                .stream().anyMatch(d -> d instanceof AlertDialog
                        && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本"))));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed, returning true, and only warns with a toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        // A second back right after finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    private static void tab(Activity home, int id) {
        home.findViewById(id).performClick();
        // Idling the main looper runs the fragment transaction before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int background(Activity a, int id) {
        // getCreatedFromResId gives the drawable resource the background came from, so icons are
        // compared by id.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
