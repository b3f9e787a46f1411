/*
 * Reads the POI's id, name, level and logo from the intent, builds the child-list URL for that
 * level and hands it to HttpActivity$1, which is run at once.
 */
package cn.dralalio.tujing.activity;

import android.os.Bundle;

import cn.dralalio.tujing.base.BaseActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.PoiLevel;

import java.util.List;

/**
 * 中转页：按层级请求景点的下级列表，有下级打开MapActivity，没有则打开详情
 */
public class HttpActivity extends BaseActivity {
    String id;
    String name;
    String poiLevel;
    String logo;
    List<Poi> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        poiLevel = getIntent().getStringExtra("poiLevel");
        logo = getIntent().getStringExtra("logo");
        String requestUrl;
        // Point level queries GET_POINTS by scopeId; any other level, or no level at all, queries
        // GET_SCOPE_BY_SS_ID by ssId, and the id is appended as it is.
        if (PoiLevel.POINT.equals(poiLevel)) {
            requestUrl = HttpUtil.GET_POINTS + "?scopeId=" + id;
        } else {
            requestUrl = HttpUtil.GET_SCOPE_BY_SS_ID + "?ssId=" + id;
        }
        new HttpActivity$1(this, requestUrl).run();
    }
}
