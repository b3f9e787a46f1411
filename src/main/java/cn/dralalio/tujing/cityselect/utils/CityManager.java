package cn.dralalio.tujing.cityselect.utils;

import android.text.TextUtils;

import cn.dralalio.tujing.cityselect.model.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the loaded city list: a city matches when its name contains the keyword or its pinyin
 * starts with the keyword (case ignored), so "西安", "xi" and "XIAN" all find 西安.
 */
public class CityManager {
    private final List<City> cities;

    public CityManager(List<City> cities) {
        this.cities = cities;
    }

    public List<City> searchCity(String keyword) {
        List<City> result = new ArrayList<City>();
        if (cities == null || keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return result;
        }
        String word = keyword.trim();
        String key = word.toLowerCase(Locale.US);
        for (City city : cities) {
            String name = city.getName();
            String pinyin = city.getPinyin();
            if ((name != null && name.contains(word))
                    || (pinyin != null && pinyin.toLowerCase(Locale.US).startsWith(key))) {
                result.add(city);
            }
        }
        return result;
    }
}
