/*
 * Lists the POIs passed as JSON in the data extra, filters them by the pinyin typed into the
 * search box, and opens the chosen POI through HttpActivity at point level. poiList keeps the full
 * parsed list, and each search filters from it into the adapter, whose own list is a copy.
 */
package cn.dralalio.tujing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.dralalio.tujing.adapter.PoiSearchListAdapter;
import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.PoiLevel;
import cn.dralalio.tujing.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点搜索：列出"data"中的景点，按输入的拼音过滤，选中后像地图弹窗一样打开下一级
 */
public class PoiSearchActivity extends BaseActivity implements PoiSearchListAdapter.OnPoiListItemClickListener,
        View.OnClickListener {
    private SearchAdapter adapter;
    private List<Poi> poiList;
    private ListView listView;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_search_window);
        poiList = JsonUtil.getPoiList(getIntent().getStringExtra("data"));
        listView = (ListView) findViewById(R.id.xListView);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new PoiSearchActivity$2(this));
        findViewById(R.id.ib_clear_input).setOnClickListener(this);
        Utils.runOnMain(new PoiSearchActivity$1(this));
    }

    @Override
    public void onClick(View v) {
        // Only the clear button uses this listener, so any click empties the box; setText also
        // fires the text watcher added in onCreate.
        searchInput.setText("");
    }

    /** 下级景点由HttpActivity请求，没有下级时它会打开详情 */
    @Override
    public void onPoiListItemClick(Poi poi) {
        Intent intent = new Intent(this, HttpActivity.class);
        intent.putExtra("id", poi.getPoiId() + "");
        // Point level makes HttpActivity ask GET_POINTS with this POI's id as scopeId.
        intent.putExtra("poiLevel", PoiLevel.POINT);
        intent.putExtra("name", poi.getPoiName());
        intent.putExtra("logo", poi.getIcon());
        startActivity(intent);
    }

    private void search(String pinyinKey) {
        // Always searches the full poiList, not the last result, so deleting characters widens the
        // list again. adapter is only assigned through setAdapter, so it must be set before the
        // first search.
        adapter.setData(Utils.pinyinSearch(pinyinKey, poiList));
    }

    static SearchAdapter getAdapter(PoiSearchActivity a) {
        return a.adapter;
    }

    static SearchAdapter setAdapter(PoiSearchActivity a, SearchAdapter v) {
        return a.adapter = v;
    }

    static List<Poi> getPoiList(PoiSearchActivity a) {
        return a.poiList;
    }

    static ListView getListView(PoiSearchActivity a) {
        return a.listView;
    }

    static void search(PoiSearchActivity a, String pinyinKey) {
        a.search(pinyinKey);
    }

    /** 搜索列表的适配器；过滤时它清空的是自己的那份列表 */
    class SearchAdapter extends PoiSearchListAdapter {
        SearchAdapter(List<Poi> list) {
            // The copy is what keeps poiList intact when the adapter replaces its data.
            super(PoiSearchActivity.this, new ArrayList<Poi>(list));
            setOnPoiListItemClickListener(PoiSearchActivity.this);
        }
    }
}
