/*
 * Binds Poi items to rows that show a name, an A-grade rating, a distance and an icon, and reuses
 * rows through a holder kept in each view's tag. The rating string is turned into a level number
 * and then into a run of letter A's. Tapping a row opens ScopeMapActivity when the Poi has a
 * positive poi count and DetailActivity otherwise. Both screens receive the Poi under the
 * "poi_extra" key.
 */
package cn.dralalio.tujing.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralalio.tujing.activity.DetailActivity;
import cn.dralalio.tujing.activity.ScopeMapActivity;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class ScenicSpotListAdapter extends ArrayAdapter<Poi> {

    private LayoutInflater inflater;
    /**
     * Kept so the click handler can build intents and start activities from this Activity.
     */
    private Activity context;

    public ScenicSpotListAdapter(Activity activity, List<Poi> poiList) {
        super(activity, R.layout.scenic_spot_list_item, poiList);
        this.context = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<Poi> poiList) {
        clear();
        addAll(poiList);
    }

    @SuppressLint("ResourceAsColor")
    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.scenic_spot_list_item, parent, false);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.level = (TextView) view.findViewById(R.id.scenic_spot_item_level);
            holder.distance = (TextView) view.findViewById(R.id.secnic_spot_item_distance);
            holder.list_item_layout = (RelativeLayout) view.findViewById(R.id.list_item_layout);

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            holder.imageAware = new ImageViewAware(icon, false);

            view.setTag(holder);
        }

        final Poi poi = getItem(position);
        holder.name.setText(poi.getPoiName());

        String ssLevel = poi.getSsLevel();

        // 0 means the highest rating (AAAAA), 4 the lowest (A), -1 unknown
        int level = -1;
        String star = "";

        // The rating view is hidden at the start of each bind, because a recycled row may still
        // show the previous item's rating.
        holder.level.setVisibility(View.GONE);

        // Only the strings "1" to "5" count as ratings and are mapped to a level in reverse order.
        // For example, "5" gives level 0 and shows "AAAAA", while "1" gives level 4 and shows "A".
        // A non-empty string such as "6" leaves the level at -1, which hides the view again and
        // keeps the star string empty.
        if (!TextUtils.isEmpty(ssLevel)) {
            holder.level.setVisibility(View.VISIBLE);
            switch (ssLevel) {
                case "1":
                    level = 4;
                    break;
                case "2":
                    level = 3;
                    break;
                case "3":
                    level = 2;
                    break;
                case "4":
                    level = 1;
                    break;
                case "5":
                    level = 0;
                    break;
                default:
                    break;
            }
            if (level == 0) {
                star = "AAAAA";
            } else if (level == 1) {
                star = "AAAA";
            } else if (level == 2) {
                star = "AAA";
            } else if (level == 3) {
                star = "AA";
            } else if (level == 4) {
                star = "A";
            } else {
                holder.level.setVisibility(View.GONE);
            }
        }

        // The text is set even when the view is hidden, so an empty star string clears any rating
        // left from an earlier binding.
        holder.level.setText(star);
        String distance = Utils.handleLongDistance(poi.getDistance());
        // The formatted distance from Utils is shown with one leading space added.
        holder.distance.setText(" " + distance);

        Utils.loadImage(holder.imageAware, poi.getIcon());

        holder.list_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made when the row is tapped, from the Poi captured for this
                // binding. A count of zero or below opens the detail screen. Passing the Poi
                // through putExtra requires Poi to be Serializable or Parcelable.
                if (poi.getPoiCount() > 0) {
                    Intent intent = new Intent(context, ScopeMapActivity.class);
                    intent.putExtra("poi_extra", poi);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("poi_extra", poi);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Keeps each row's child views once they have been found, and is stored in the row's tag for
     * reuse.
     */
    private static class ViewHolder {
        TextView name;
        TextView level;
        TextView distance;
        RelativeLayout list_item_layout;
        ImageAware imageAware;
    }

}
