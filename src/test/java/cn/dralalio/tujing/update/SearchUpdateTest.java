package cn.dralalio.tujing.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dralalio.tujing.activity.AboutActivity;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;

@RunWith(RobolectricTestRunner.class)
public class SearchUpdateTest {

    @Test
    public void aboutSaysUpToDateWhenTheServerHasThisVersion() throws Exception {
        ServerProcess.ensureStarted();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.bt_update).performClick();
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("已经是最新版本")));
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        assertTrue(SearchUpdate.isNewer("1.0.10", "1.0.9"));
        assertFalse(SearchUpdate.isNewer("1.0.0", "1.0.0"));
    }
}
