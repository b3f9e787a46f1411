/*
 * Tests the update check started from AboutActivity against the stub server, plus the version
 * comparison on its own. One UI test expects the up-to-date toast. The other lowers the installed
 * versionName to 0.9.0 in Robolectric's package manager so that the server's version counts as
 * newer. It then expects the offer dialog, and after confirming, an install intent.
 */
package cn.dralalio.tujing.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dralalio.tujing.activity.AboutActivity;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;

@RunWith(RobolectricTestRunner.class)
public class SearchUpdateTest {

    @Test
    public void aboutSaysUpToDateWhenTheServerHasThisVersion() throws Exception {
        // The server is started before the click so that the check has something to reach.
        ServerProcess.ensureStarted();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.bt_update).performClick();
        // The reply arrives through a background thread, so await keeps pumping the main looper
        // for up to 10 s. The toast text must match exactly.
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("已经是最新版本")));
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdateAndHandsTheFileToTheInstaller() throws Exception {
        ServerProcess.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The version is changed before the activity is built, so the activity reads 0.9.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.bt_update).performClick();
        assertTrue(AppHarness.await(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the version the server offers, 1.0.0.
        assertEquals("发现新版本 v1.0.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] install = new Intent[1];
        // A lambda cannot assign a local variable, so a one-element array carries the started
        // intent out to the later assertion.
        assertTrue(AppHarness.await(10000, () -> (install[0] = shadowOf(about).getNextStartedActivity()) != null));
        // The APK MIME type shows that the file is handed to the package installer.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // Parts compare as numbers, so 10 > 9 makes "1.0.10" newer, although as plain strings it
        // sorts before "1.0.9".
        assertTrue(SearchUpdate.isNewer("1.0.10", "1.0.9"));
        // Equal versions do not count as newer.
        assertFalse(SearchUpdate.isNewer("1.0.0", "1.0.0"));
    }
}
