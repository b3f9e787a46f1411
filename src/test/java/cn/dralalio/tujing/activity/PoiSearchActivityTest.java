/*
 * Opens the free spot's map and taps the title bar's right button, then builds PoiSearchActivity
 * from the intent that tap started. It checks that all three POIs are listed, that typing a pinyin
 * fragment narrows the list to one, and that tapping that row starts HttpActivity for the point
 * with its id and name.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.view.TitleBarView;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchActivityTest {

    @Test
    public void theMapsSearchFindsAPoiByPinyinAndOpensIt() throws Exception {
        MapActivity map = MapActivityTest.open(HttpActivityTest.intent("1002", "天坛公园", "scope"));
        ((TitleBarView) map.findViewById(R.id.title_bar)).getRightButton().performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        PoiSearchActivity a = Robolectric.buildActivity(PoiSearchActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.xListView);
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.search_input)).setText("huiyin");
        // Draining the main looper lets any filtering posted by the text change finish before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // The click goes to the row layout inside a freshly built item view, because that layout
        // carries the listener.
        list.getAdapter().getView(0, null, list).findViewById(R.id.popup_search_list_item_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HttpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1112", next.getStringExtra("id"));
        assertEquals("回音壁", next.getStringExtra("name"));
    }
}
