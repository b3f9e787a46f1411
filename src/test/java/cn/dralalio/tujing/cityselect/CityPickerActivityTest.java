/*
 * Tests the city picker opened from the home list, and how its choice filters that list. Helpers
 * open the picker and wait for the all-cities adapter, read city names from a list, and fetch the
 * located-city row, which is row 0 of the all-cities list. The tests cover pinyin sorting, hot
 * cities, the letter bar, pinyin search, the result sent back to home, the located-city row with
 * and without location, and sorting a city that has no name.
 */
package cn.dralalio.tujing.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dralalio.tujing.activity.HomeActivity;
import cn.dralalio.tujing.cityselect.model.City;
import cn.dralalio.tujing.fragment.ListFragment;
import cn.dralalio.tujing.fragment.ListFragmentTest;
import cn.dralalio.tujing.fragment.MapListFragmentTest;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityPickerActivityTest {

    /**
     * The city filter lives in the static ListFragment.reqUrl; resetting it after each test keeps
     * a picked city from narrowing the list in later tests.
     */
    @After
    public void forgetCityFilter() {
        ListFragment.reqUrl = HttpUtil.GET_SS_LIST;
    }

    private static CityPickerActivity open(Intent intent) throws Exception {
        ServerProcess.ensureStarted();
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        assertTrue(AppHarness.await(10000, () -> all(picker).getAdapter() != null));
        return picker;
    }

    private static ListView all(CityPickerActivity picker) {
        return (ListView) picker.findViewById(R.id.listview_all_city);
    }

    private static List<String> cityNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that are null, the rows without a city such as the locate and hot-city rows,
            // are skipped, so only real cities are listed.
            if (list.getAdapter().getItem(i) != null) names.add(((City) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static TextView locateRow(CityPickerActivity picker) {
        return (TextView) all(picker).getAdapter().getView(0, null, all(picker)).findViewById(R.id.tv_located_city);
    }

    @Test
    public void pickerListsSortedAndHotCitiesJumpsSearchesAndThePickNarrowsTheList() throws Exception {
        HomeActivity home = ListFragmentTest.openList();
        home.findViewById(R.id.rl_select_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Home starts the picker for a result under ListFragment's REQUEST_CITY_SELECT code.
        assertEquals(ListFragment.REQUEST_CITY_SELECT, request.requestCode);
        CityPickerActivity picker = open(request.intent);
        ListView all = all(picker);

        // Sorted by pinyin initial; the hot cities are the server's first ones, never its last.
        assertEquals(Arrays.asList("北京市", "桂林市", "杭州市", "全部", "西安市"), cityNames(all));
        // Row 1 holds the hot cities in server order, inside the first child group, so its third
        // entry is the third city the server sent.
        ViewGroup hot = (ViewGroup) ((ViewGroup) all.getAdapter().getView(1, null, all).findViewById(R.id.ll_hot_city)).getChildAt(0);
        assertEquals("西安市", ((TextView) hot.getChildAt(2)).getText());

        // Touching "X" on the letter bar shows it and jumps to 西安市.
        View bar = picker.findViewById(R.id.side_letter_bar);
        // The touch lands at 25.5/28 of the bar's height, the middle of the 26th of 28 equal
        // slots; for a 560 px bar that is y 510. The list then selects position 6: two header rows
        // plus the four cities sorted before it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 28, 0));
        assertEquals("X", ((TextView) picker.findViewById(R.id.tv_letter_overlay)).getText());
        assertEquals(6, all.getSelectedItemPosition());

        EditText search = (EditText) picker.findViewById(R.id.et_search);
        // A pinyin query with no match shows the empty view; a partial pinyin hides it and lists
        // the one matching city.
        search.setText("shanghai");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        search.setText("hang");
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());
        ListView results = (ListView) picker.findViewById(R.id.listview_search_result);
        assertEquals(Arrays.asList("杭州市"), cityNames(results));
        results.performItemClick(null, 0, 0);

        assertTrue(ShadowToast.showedToast("选择城市：杭州市"));
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // Result code 99 and the extras cityId, cityName, lat and lon are what home reads back;
        // the doubles print as 30.274 and 120.155.
        assertEquals("99 330100 杭州市 30.274 120.155", shadowOf(picker).getResultCode() + " " + data.getStringExtra("cityId") + " "
                + data.getStringExtra("cityName") + " " + data.getDoubleExtra("lat", 0) + " " + data.getDoubleExtra("lon", 0));

        // Home hands the city to the list, which asks for that city's spots only.
        shadowOf(home).receiveResult(request.intent, 99, data);
        assertTrue(AppHarness.await(10000, () -> ListFragmentTest.names(home).equals(Arrays.asList("西湖"))));
        // The picked city's id is appended to the list request as the cityAdCode parameter.
        assertTrue(ListFragment.reqUrl.endsWith("&cityAdCode=330100"));
        // Home shows the picked name after passing it through Utils.handleLongCityName.
        assertEquals(Utils.handleLongCityName("杭州市"), ((TextView) home.findViewById(R.id.tv_select_city)).getText());

        // 桂林市 has no spots: the empty answer shows the error view.
        data.putExtra("cityId", "450300").putExtra("cityName", "桂林市");
        // The same result intent is sent again with a new id and name; lat and lon are left over
        // from the previous pick.
        shadowOf(home).receiveResult(request.intent, 99, data);
        assertTrue(AppHarness.await(10000, () -> home.findViewById(R.id.error_view).getVisibility() == View.VISIBLE));

        // 全部, the server's last city, brings back the spots of every city
        home.findViewById(R.id.rl_select_city).performClick();
        picker = open(shadowOf(home).getNextStartedActivityForResult().intent);
        search = (EditText) picker.findViewById(R.id.et_search);
        search.setText("quanbu");
        ((ListView) picker.findViewById(R.id.listview_search_result)).performItemClick(null, 0, 0);
        // The new picker's result is delivered under the first request's intent, and home still
        // treats it as a city pick.
        shadowOf(home).receiveResult(request.intent, 99, shadowOf(picker).getResultIntent());
        // Four spots shows the filter was widened to every city rather than narrowed to a single
        // one.
        assertTrue(AppHarness.await(10000, () -> ListFragmentTest.names(home).size() == 4));
        assertEquals("全部", ((TextView) home.findViewById(R.id.tv_select_city)).getText().toString());
    }

    @Test
    public void locateRowShowsFailureThenLocatingThenTheCityAndRefusesACityWithoutId() throws Exception {
        CityPickerActivity picker = open(new Intent());
        // No location permission: the fix fails.
        assertTrue(AppHarness.await(5000, () -> locateRow(picker).getText().toString().equals(picker.getString(R.string.city_locate_failed))));

        // With location permission granted and a device location set, clicking the row locates
        // again: it shows the locating text at once, then the city name from the fix.
        MapListFragmentTest.grantLocation();
        MapListFragmentTest.setDeviceLocation(31.2304, 121.4737, "上海市");
        locateRow(picker).performClick();
        assertEquals(picker.getString(R.string.city_locating), locateRow(picker).getText().toString());
        assertTrue(AppHarness.await(5000, () -> locateRow(picker).getText().toString().equals("上海市")));

        // The located city is not among the server's cities, so it has no id and is refused.
        locateRow(picker).performClick();
        // The toast appears and the picker stays open, so no result is returned for a city without
        // an id.
        assertTrue(ShadowToast.showedToast("选择城市暂不支持服务，请选择其他城市"));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aCityWithoutANameDoesNotStopTheSort() {
        // The middle entry has an adCode but no cityName, so its name comes out null.
        List<City> cities = GetCityRunnable.getCityList("{\"result\":[{\"cityName\":\"西安市\"},{\"adCode\":\"1\"},{\"cityName\":\"北京市\"}]}", "result");
        List<String> names = new ArrayList<String>();
        for (City city : new GetCityRunnable(null, null).sortCityList(cities)) names.add(city.getName());
        // The nameless city sorts first without breaking the sort, and the other two follow in
        // pinyin order.
        assertEquals(Arrays.asList(null, "北京市", "西安市"), names);
    }
}
