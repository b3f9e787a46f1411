/*
 * Checks the activity stack kept by the ActivityManager singleton. Activities are created without
 * being otherwise registered, yet finishActivity by class finishes every instance of exactly that
 * class, and AppExit finishes all of them.
 */
package cn.dralalio.tujing.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    /**
     * A subclass that shows finishing by class does not reach subclasses.
     */
    public static class OtherActivity extends BaseActivity {
    }

    @Test
    public void finishByClassFinishesEveryStackedActivityOfThatClassOnly() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).create().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).create().get();
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).create().get();
        ActivityManager.getInstance().finishActivity(BaseActivity.class);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        // OtherActivity extends BaseActivity, so staying unfinished shows the match is on the
        // exact class and not on instanceof.
        assertFalse(other.isFinishing());
    }

    @Test
    public void appExitFinishesEveryStackedActivity() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).create().get();
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).create().get();
        ActivityManager.getInstance().AppExit();
        assertTrue(first.isFinishing());
        assertTrue(other.isFinishing());
    }
}
