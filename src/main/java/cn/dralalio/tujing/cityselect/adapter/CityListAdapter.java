/*
 * Drives a sectioned ListView. Positions 0 and 1 are fixed header rows, and position n of 2 or
 * more maps to cities[n - 2]; getItemViewType, getItem and getView all split on HEADER_COUNT. The
 * caller feeds locate progress through updateLocateState and receives taps through
 * OnCityClickListener. A side index jumps to rows through getLetterPosition, whose search assumes
 * cities are ordered by initial.
 */
package cn.dralalio.tujing.cityselect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dralalio.tujing.cityselect.model.City;
import cn.dralalio.tujing.tujing.R;

import java.util.List;
import java.util.Locale;

/**
 * City picker list: row 0 is the located city, row 1 the hot cities, then every city with a
 * letter header where its pinyin initial changes. Locate states: 111 locating, 666 failed, 888
 * located (a click on the located city picks the matching city of the list).
 */
public class CityListAdapter extends BaseAdapter {
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
    public static final int SUCCESS = 888;

    private static final int HEADER_COUNT = 2;
    /**
     * Hot cities per row; the hot view pads its last row up to this count.
     */
    private static final int HOT_PER_ROW = 3;

    private Context context;
    private LayoutInflater inflater;
    private List<City> cities;
    private List<City> hotCities;
    private OnCityClickListener onCityClickListener;
    private int locateState = LOCATING;
    private String locatedCity;

    public CityListAdapter(Context context, List<City> cities, List<City> hotCities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.hotCities = hotCities;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    /**
     * Stores the state and the name together; the name is shown and matched only in the SUCCESS
     * state.
     */
    public void updateLocateState(int state, String city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * "定" is the locate row, "热" the hot cities; a letter gives the first city with that initial,
     * or the next initial after it when no city has it.
     */
    public int getLetterPosition(String letter) {
        if ("定".equals(letter)) {
            return 0;
        }
        if ("热".equals(letter)) {
            return 1;
        }
        // Example: with initials A, B, D and letter C, index 2 (D) is the first initial ≥ C, so
        // position 4 is returned. A letter past every initial gives the last row.
        for (int i = 0; i < cities.size(); i++) {
            if (getInitial(cities.get(i)).compareTo(letter) >= 0) {
                return i + HEADER_COUNT;
            }
        }
        return getCount() - 1;
    }

    private static String getInitial(City city) {
        String pinyin = city.getPinyin();
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        // Locale.US keeps uppercasing independent of the device locale. Pinyin "beijing" gives
        // "B", while a digit or symbol first gives "#".
        String initial = pinyin.substring(0, 1).toUpperCase(Locale.US);
        char c = initial.charAt(0);
        return c >= 'A' && c <= 'Z' ? initial : "#";
    }

    @Override
    public int getViewTypeCount() {
        // The three types match getItemViewType's values 0, 1 and 2, so ListView recycles each row
        // only into its own kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_COUNT ? position : HEADER_COUNT;
    }

    @Override
    public int getCount() {
        // With no city list, only the two header rows exist.
        return cities == null ? HEADER_COUNT : cities.size() + HEADER_COUNT;
    }

    @Override
    public City getItem(int position) {
        return position < HEADER_COUNT ? null : cities.get(position - HEADER_COUNT);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return getLocateView(convertView, parent);
            case 1:
                return getHotView(convertView, parent);
            default:
                return getCityView(position, convertView, parent);
        }
    }

    private View getLocateView(View convertView, ViewGroup parent) {
        // The click listener is reattached on every bind and reads locateState when tapped, so a
        // recycled row follows the latest state.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_city_locate, parent, false);
        TextView cityText = (TextView) view.findViewById(R.id.tv_located_city);
        if (locateState == SUCCESS) {
            cityText.setText(locatedCity);
        } else if (locateState == FAILED) {
            cityText.setText(R.string.city_locate_failed);
        } else {
            cityText.setText(R.string.city_locating);
        }
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener == null) {
                    return;
                }
                // A tap while locating does nothing; after a failure it asks the caller to locate
                // again.
                if (locateState == FAILED) {
                    onCityClickListener.onLocateClick();
                } else if (locateState == SUCCESS) {
                    onCityClickListener.onCityClick(findLocatedCity());
                }
            }
        });
        return view;
    }

    /**
     * The list city whose name the located name starts with ("西安市" finds "西安"); a city that is
     * not in the list comes back with a name only.
     */
    private City findLocatedCity() {
        if (cities != null && locatedCity != null) {
            for (City city : cities) {
                if (!TextUtils.isEmpty(city.getName()) && locatedCity.startsWith(city.getName())) {
                    return city;
                }
            }
        }
        // The fallback City carries only the located name; a null locatedCity gives a City with a
        // null name.
        City city = new City();
        city.setName(locatedCity);
        return city;
    }

    private View getHotView(View convertView, ViewGroup parent) {
        // A recycled hot row is returned as is, so the hot-city buttons are built only when the
        // row is first inflated.
        if (convertView != null) {
            return convertView;
        }
        View view = inflater.inflate(R.layout.item_city_hot, parent, false);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_hot_city);
        int size = hotCities == null ? 0 : hotCities.size();
        LinearLayout row = null;
        for (int i = 0; i < size; i++) {
            // Starts a new horizontal row at hot indexes 0, 3, 6 and so on.
            if (i % HOT_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
            }
            final City city = hotCities.get(i);
            TextView cityText = (TextView) inflater.inflate(R.layout.item_search_result_listview, row, false);
            cityText.setText(city.getName());
            cityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityClickListener != null) {
                        onCityClickListener.onCityClick(city);
                    }
                }
            });
            // Zero width with weight 1 gives each cell an equal share of its row.
            row.addView(cityText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row so every hot city has a third of the width.
        while (size % HOT_PER_ROW != 0) {
            // Example: 4 hot cities leave one in the last row, so two blank views are added as
            // size goes 4, 5, 6. With no hot cities the loop does not run.
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
            size++;
        }
        return view;
    }

    private View getCityView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_city_listview, parent, false);
        final City city = getItem(position);
        TextView letterText = (TextView) view.findViewById(R.id.tv_item_city_letter);
        TextView nameText = (TextView) view.findViewById(R.id.tv_item_city_name);
        String initial = getInitial(city);
        int index = position - HEADER_COUNT;
        // Example: Aomen, Beijing, Baoding show A above the first, B above the second and no
        // letter above the third.
        if (index == 0 || !initial.equals(getInitial(cities.get(index - 1)))) {
            letterText.setVisibility(View.VISIBLE);
            letterText.setText(initial);
        } else {
            // Set to GONE rather than left alone, because a recycled row may still show an earlier
            // header.
            letterText.setVisibility(View.GONE);
        }
        nameText.setText(city.getName());
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city);
                }
            }
        });
        return view;
    }

    /**
     * onCityClick receives a list, hot or located City; onLocateClick comes only from the locate
     * row after a failure.
     */
    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();
    }
}
