/*
 * Tests the order list screen for a newly signed-in user. At first only the empty error view
 * shows, with its retry control. After a CDKEY is redeemed on the app's executor, retry loads a
 * single zero-price row whose icon is then fetched. A pull-down gesture reloads the list, and the
 * refresh header then folds back. rows unwraps the HeaderViewListAdapter the list uses, so its
 * data adapter can be compared by identity, and pull feeds raw touch events straight to the list's
 * onTouchEvent.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dralalio.tujing.cdkey.UseCdkeyRunnable;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.FYListView;

@RunWith(RobolectricTestRunner.class)
public class PayDetailActivityTest {

    @Test
    public void emptyStateRetriesThenRowsShowAndPullReloads() throws Exception {
        CdkeyActivityTest.signInNewUser("13715000003");
        PayDetailActivity screen = Robolectric.buildActivity(PayDetailActivity.class).setup().get();
        final View error = screen.findViewById(R.id.error_view);
        final FYListView list = (FYListView) screen.findViewById(R.id.xListView);
        // The error view is polled because the order request is asynchronous.
        assertTrue(AppHarness.await(5000, () -> error.getVisibility() == View.VISIBLE));
        assertTrue(AppHarness.dump(error).contains("空空如也"));
        assertEquals(View.GONE, list.getVisibility());

        // the user gets an order (code TJ4C8V1B covers 1004 秦始皇兵马俑), then taps retry
        final boolean[] used = new boolean[1];
        Utils.getExecutor().execute(new UseCdkeyRunnable("TJ4C8V1B", new UseCdkeyRunnable.UseCdkeyResultListener() {
            @Override
            public void success() {
                used[0] = true;
            }

            @Override
            public void error(String code, String errMsg) {
            }
        }));
        assertTrue(AppHarness.await(5000, () -> used[0]));
        CdkeyActivityTest.click(error, "刷新");
        // Waits for the list to be visible and for an adapter to exist, since rows returns null
        // until one is set.
        assertTrue(AppHarness.await(5000, () -> list.getVisibility() == View.VISIBLE && rows(list) != null));
        ListAdapter first = rows(list);
        assertEquals(1, first.getCount());
        ImageLoader.getInstance().clearMemoryCache(); // so the icon comes from the server, not an earlier test
        View row = first.getView(0, null, list);
        assertEquals("秦始皇兵马俑激活码兑换", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("0元", ((TextView) row.findViewById(R.id.address)).getText().toString());
        assertEquals("激活码", ((TextView) row.findViewById(R.id.pay_cancel)).getText().toString());
        final ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // The placeholder drawable is captured right after getView, and a different drawable later
        // shows the image loader has replaced it.
        final Drawable placeholder = icon.getDrawable();
        assertTrue(AppHarness.await(5000, () -> icon.getDrawable() != placeholder));

        // pulling the list down and letting go loads the orders again
        pull(list, 0, MotionEvent.ACTION_DOWN);
        pull(list, 400, MotionEvent.ACTION_MOVE);
        pull(list, 400, MotionEvent.ACTION_UP);
        assertTrue(AppHarness.await(5000, () -> rows(list) != first));
        // the refresh header folds away again
        assertTrue(AppHarness.await(2000, () -> list.getChildAt(0).getHeight() == 0));
    }

    private static ListAdapter rows(FYListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void pull(FYListView list, float y, int action) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }
}
