/*
 * Backs a list of search results with City objects, drawing each row as a TextView whose text is
 * the city's name. Recycled rows are reused. changeData swaps in a new list reference and asks the
 * list to redraw. A null list gives zero rows.
 */
package cn.dralalio.tujing.cityselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dralalio.tujing.cityselect.model.City;
import cn.dralalio.tujing.tujing.R;

import java.util.List;

/**
 * Rows of the city search results, one city name each.
 */
public class ResultListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<City> data;

    public ResultListAdapter(Context context, List<City> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void changeData(List<City> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any search has run.
        return data == null ? 0 : data.size();
    }

    @Override
    public City getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever changeData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_search_result_listview must be a TextView, because both the recycled
        // and the freshly inflated row are cast to one.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_search_result_listview, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }
}
