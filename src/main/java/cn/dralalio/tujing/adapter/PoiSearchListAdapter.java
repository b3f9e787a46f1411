/*
 * Binds a list of Poi items to rows that show a name and an icon, and passes row taps to one
 * optional listener. The constructor keeps an inflater that getView uses to build new rows, and
 * setData replaces the whole list. Each row keeps its child views in a ViewHolder stored in the
 * view's tag, so recycled rows skip the lookups. Click handling runs in two stages: getView binds
 * a handler to the row, and at tap time that handler calls whatever listener is set.
 */
package cn.dralalio.tujing.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class PoiSearchListAdapter extends ArrayAdapter<Poi> {

    /**
     * Created once from the Activity and used for every new row, instead of looking up an inflater
     * on each getView call.
     */
    private LayoutInflater inflater;
    /**
     * May be null. The click handler reads this field when the row is tapped, so a listener set
     * after the rows are bound still receives taps.
     */
    private OnPoiListItemClickListener onPoiListItemClickListener;

    public PoiSearchListAdapter(Activity activity, List<Poi> poiList) {
        super(activity, R.layout.popup_search_window_list_item, poiList);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Clears the list first and then adds the new items, so the adapter ends up holding only the
     * items in poiList.
     */
    public void setData(List<Poi> poiList) {
        clear();
        addAll(poiList);
    }

    @SuppressLint("ResourceAsColor")
    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.popup_search_window_list_item, parent, false);
        }

        // A recycled row brings back the holder it was given when first inflated, so findViewById
        // runs once per inflated row and not on every bind.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.popup_search_list_item_name);

            holder.list_item_layout = (RelativeLayout) view.findViewById(R.id.popup_search_list_item_layout);

            ImageView icon = (ImageView) view.findViewById(R.id.popup_search_list_item_icon);
            // Passing false tells the image loader not to measure the view's actual size when
            // choosing the target size.
            holder.imageAware = new ImageViewAware(icon, false);

            view.setTag(holder);
        }

        final Poi poi = getItem(position);
        holder.name.setText(poi.getPoiName());
        Utils.loadImage(holder.imageAware, poi.getIcon());

        // A new listener is set on each bind, so a reused row reports the Poi at its current
        // position and not one it showed earlier.
        holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPoiListItemClickListener != null) {
                    onPoiListItemClickListener.onPoiListItemClick(poi);
                }
            }
        });

        return view;
    }

    private static class ViewHolder {
        TextView name;
        RelativeLayout list_item_layout;
        ImageAware imageAware;
    }

    public void setOnPoiListItemClickListener(OnPoiListItemClickListener onPoiListItemClickListener) {
        this.onPoiListItemClickListener = onPoiListItemClickListener;
    }

    public interface OnPoiListItemClickListener {
        void onPoiListItemClick(Poi poi);
    }
}
