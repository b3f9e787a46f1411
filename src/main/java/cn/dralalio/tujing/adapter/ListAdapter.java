/*
 * Shows each POI's name as a plain TextView row; each row's click listener is a ListAdapter$1
 * built from this adapter and that row's item.
 */
package cn.dralalio.tujing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dralalio.tujing.bean.Poi;

import java.util.List;

/**
 * 景区列表适配器，点击一行按"scope"层级打开HttpActivity
 */
public class ListAdapter extends BaseAdapter {
    private List<Poi> list;
    private Context context;

    public ListAdapter(Context context, List<Poi> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView, and the click listener is set again
        // on every bind, so a reused row opens its current item rather than an earlier one.
        TextView row = view instanceof TextView ? (TextView) view : new TextView(context);
        Poi item = list.get(position);
        row.setText(item.getPoiName());
        row.setOnClickListener(new ListAdapter$1(this, item));
        return row;
    }

    static Context getContext(ListAdapter a) {
        return a.context;
    }
}
