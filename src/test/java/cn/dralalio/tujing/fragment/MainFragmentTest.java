/*
 * Checks HomeActivity's top-level navigation. The title bar's right and left buttons swap between
 * the map fragment and the list fragment. A guide activity is started only on the first
 * HomeActivity launch, and it finishes after three taps through its images. Each tab switch is
 * followed by idling the main looper so the fragment change has run before visibility is checked.
 */
package cn.dralalio.tujing.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dralalio.tujing.activity.GuideActivity;
import cn.dralalio.tujing.activity.HomeActivity;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.view.TitleBarView;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void titleTabsSwitchBetweenMapAndList() throws Exception {
        ServerProcess.ensureStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fm = home.getFragmentManager();
        TitleBarView title = (TitleBarView) home.findViewById(R.id.title_bar);
        assertTrue(fm.findFragmentByTag("MapListFragment").isVisible());
        title.getTitleRight().performClick();
        // The click's fragment transaction runs on the main looper, so idling it applies the
        // switch before visibility is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag(ListFragment.TAG).isVisible());
        assertFalse(fm.findFragmentByTag("MapListFragment").isVisible());
        ListView list = (ListView) home.findViewById(R.id.xListView);
        // The list counts as loaded once the adapter holds more items than its header and footer
        // rows.
        assertTrue(AppHarness.await(10000, () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        title.getTitleLeft().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("MapListFragment").isVisible());
    }

    @Test
    public void guideShowsOnTheFirstRunOnlyAndClosesAfterItsLastImage() {
        // Two launches in one test: the first starts GuideActivity and the second does not, so the
        // first-run state persists between launches.
        Intent guide = guideStartedBy(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertNotNull(guide);
        assertNull(guideStartedBy(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        View image = activity.findViewById(R.id.list_guide);
        // Each tap should move the background to the next image, map_guide then list_guide then
        // shop_guide; only after the third tap is the activity finishing.
        for (int shown : new int[]{R.drawable.map_guide, R.drawable.list_guide, R.drawable.shop_guide}) {
            assertEquals(shown, shadowOf(image.getBackground()).getCreatedFromResId());
            assertFalse(activity.isFinishing());
            image.performClick();
        }
        assertTrue(activity.isFinishing());
    }

    private static Intent guideStartedBy(HomeActivity home) {
        // Drains the started-activity queue until a GuideActivity intent appears. Other intents
        // are consumed on the way, and null means none was started.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && GuideActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
