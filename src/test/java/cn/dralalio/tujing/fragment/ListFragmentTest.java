/*
 * Drives the scenic-spot list tab of HomeActivity against the test server. openList starts Home,
 * switches the title bar to the list tab and waits for rows. The tests then read Poi names from
 * the ListView adapter, type into the search box, pull to refresh and click rows.
 * ListFragment.reqUrl is a static shared by all tests, so it is reset before opening and after
 * each test, and it is pointed at port 1 to make requests fail. MapListFragmentTest supplies
 * startup, the fallback point and the lookup of started activities.
 */
package cn.dralalio.tujing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.HomeActivity;
import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.TitleBarView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {

    /**
     * Runs after every test, so a test that pointed reqUrl at port 1 and then failed an assert
     * does not leave later tests requesting from nothing.
     */
    @After
    public void forgetCityFilter() {
        ListFragment.reqUrl = HttpUtil.GET_SS_LIST;
    }

    /** Home, then the title's "景区列表" tab, once the list has its answer (no city filter left by an earlier test). */
    public static HomeActivity openList() throws Exception {
        // Reset before starting, so the first request uses the default list address whatever an
        // earlier test left.
        ListFragment.reqUrl = HttpUtil.GET_SS_LIST;
        HomeActivity home = MapListFragmentTest.startHome();
        ((TitleBarView) home.findViewById(R.id.title_bar)).getTitleRight().performClick();
        // Waits with a limit of 10000 until at least one Poi row is present, so callers can read
        // names straight away.
        assertTrue(AppHarness.await(10000, () -> names(home).size() > 0));
        return home;
    }

    /**
     * Collects names in adapter order and skips any item that is not a Poi. It gives an empty list
     * when the ListView or its adapter is missing, so it can be polled before the list tab exists.
     */
    public static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<String>();
        ListView list = (ListView) home.findViewById(R.id.xListView);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Poi) names.add(((Poi) adapter.getItem(i)).getPoiName());
        }
        return names;
    }

    /** The row the list's adapter makes for that spot. */
    private static View row(HomeActivity home, String name) {
        ListView list = (ListView) home.findViewById(R.id.xListView);
        // Header views come first in a ListView adapter, so adding their count turns the name's
        // index among Poi rows into an adapter position.
        return list.getAdapter().getView(names(home).indexOf(name) + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void listShowsSpotsNearestFirstFiltersByPinyinAndOpensARow() throws Exception {
        HomeActivity home = openList();
        // No location: distances from the fallback point in Xi'an.
        assertEquals(Arrays.asList("秦始皇兵马俑", "天坛公园", "故宫博物院", "西湖"), names(home));
        View first = row(home, "秦始皇兵马俑");
        // Expected text is rebuilt the same way the row builds it: the line distance from FALLBACK
        // to (34.384, 109.278), formatted by Utils.handleLongDistance with a leading space.
        float metres = AMapUtils.calculateLineDistance(MapListFragmentTest.FALLBACK, new LatLng(34.384, 109.278));
        assertEquals(" " + Utils.handleLongDistance(metres), ((TextView) first.findViewById(R.id.secnic_spot_item_distance)).getText());
        assertEquals("AAAAA", ((TextView) first.findViewById(R.id.scenic_spot_item_level)).getText());

        EditText search = (EditText) home.findViewById(R.id.search_input);
        // Filtering runs as the text is set, because names is asserted right after setText with no
        // wait. Both pinyin ("gugong") and characters ("西") are matched.
        search.setText("gugong");
        assertEquals(Arrays.asList("故宫博物院"), names(home));
        search.setText("西");
        assertEquals(Arrays.asList("西湖"), names(home));
        // The clear button empties the search, and all four rows come back.
        home.findViewById(R.id.ib_clear_input).performClick();
        assertEquals(4, names(home).size());

        // Each spot opens a different screen: 1003 goes to ScopeMapActivity and 1004 to
        // DetailActivity. started() checks the Poi carried in each intent.
        row(home, "西湖").performClick();
        assertEquals(1003, MapListFragmentTest.started(home, ScopeMapActivity.class).getPoiId());
        row(home, "秦始皇兵马俑").performClick();
        assertEquals(1004, MapListFragmentTest.started(home, DetailActivity.class).getPoiId());
    }

    @Test
    public void pullToRefreshAsksAgainAndAFailedAnswerShowsTheErrorViewWhoseRetryAsksAgain() throws Exception {
        HomeActivity home = openList();
        ListView list = (ListView) home.findViewById(R.id.xListView);
        ViewGroup errorView = (ViewGroup) home.findViewById(R.id.error_view);

        // The server stops answering (nothing listens on port 1), then the list is pulled down.
        ListFragment.reqUrl = HttpUtil.GET_SS_LIST.replace(".example/", ".example:1/");
        // A synthetic drag: down at y=5, moves in 30 px steps to y=330, then up, pulling the
        // list's header down to start a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 30; y <= 330; y += 30) list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 100, 330, 0));
        // With nothing on port 1 the refresh fails, which should show the error view and the toast
        // and hide the list.
        assertTrue(AppHarness.await(10000, () -> errorView.getVisibility() == View.VISIBLE));
        assertTrue(ShadowToast.showedToast("网络错误，请检查网络后重试"));
        assertEquals(View.GONE, list.getVisibility());
        // Adapter position 0 is the pull header. Dumping its view checks that it still carries the
        // last-update label after the failure.
        assertTrue(AppHarness.dump(list.getAdapter().getView(0, null, list)).contains("最后更新：")); // the header

        // It answers again: the error view's retry brings the list back.
        ListFragment.reqUrl = HttpUtil.GET_SS_LIST;
        // reqUrl is restored before the click, so the retry reaches the server. Child 1 of the
        // error view is the control that retries.
        errorView.getChildAt(1).performClick();
        assertTrue(AppHarness.await(10000, () -> errorView.getVisibility() == View.GONE && list.getVisibility() == View.VISIBLE));
        assertEquals(4, names(home).size());
    }

    @Test
    public void typingASearchBeforeAnyListCameIsHarmless() throws Exception {
        // The very first request fails, so no list data ever arrives before the search text is
        // typed.
        ListFragment.reqUrl = HttpUtil.GET_SS_LIST.replace(".example/", ".example:1/");
        HomeActivity home = MapListFragmentTest.startHome();
        ((TitleBarView) home.findViewById(R.id.title_bar)).getTitleRight().performClick();
        // findViewById is null until the list tab's view exists, hence the null check inside the
        // poll.
        assertTrue(AppHarness.await(10000, () -> home.findViewById(R.id.error_view) != null
                && home.findViewById(R.id.error_view).getVisibility() == View.VISIBLE));
        ((EditText) home.findViewById(R.id.search_input)).setText("xi");
        // Typing with no data loaded must not throw, and it must leave the error view showing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.error_view).getVisibility());
    }
}
