/*
 * Fetches the city list from the server on the calling thread and parses each entry into a City.
 * It takes hot cities from the front of the server's order, sorts the full list by pinyin initial,
 * and hands both lists to the listener. The listener is called directly on the worker thread, not
 * posted to the main thread. It receives ok false and null lists when the request fails, the body
 * is missing, parsing yields no cities, or an exception is thrown. getCityList is static and
 * returns an empty list, not null, for any input it cannot use.
 */
package cn.dralalio.tujing.cityselect;

import android.content.Context;
import android.text.TextUtils;

import cn.dralalio.tujing.cityselect.api.GetCityListen;
import cn.dralalio.tujing.cityselect.model.City;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.StringHelper;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetCityRunnable implements Runnable {
    private static final String TAG = "GetCityRunnable";
    private Context context;
    private GetCityListen getCityListen;
    final String requestUrl = HttpUtil.GET_CITY;

    public GetCityRunnable(Context context, GetCityListen getCityListen) {
        this.context = context;
        this.getCityListen = getCityListen;
    }

    @Override
    public void run() {
        try {

            // The request is posted with a null parameter map.
            Response response = HttpUtil.postHttpResult(Utils.getContext(), requestUrl, null);
            if(response != null && response.isSuccessful() && response.body() != null) {
                InputStream inputStream = response.body().byteStream();
                String result = Utils.inputStream2String(inputStream);
                inputStream.close();

                FYLog.d(TAG, "requestUrl:" + requestUrl + " result:" + result);

                List<City> cities = getCityList(result, "result");

                List<City> hotCities = new ArrayList<City>();
                // Hot cities are taken before sorting, so they keep the server's order. The bound
                // size() - 1 leaves out the last city: with 4 cities i runs from 0 to 2, so 3 are
                // taken, and with 10 cities 6 are taken.
                for (int i = 0; i < 6 && i < cities.size() - 1; i++) {/* 6个热门城市 */
                    hotCities.add(cities.get(i));
                }

                // The sort works in place, so cities and sortedCities are the same list, while
                // hotCities keeps the references it took before the reorder.
                List<City> sortedCities = sortCityList(cities);
                if (sortedCities != null && !sortedCities.isEmpty()) {
                    getCityListen.getCity(true, sortedCities, hotCities);
                    return;
                }
            }

            getCityListen.getCity(false, null, null);

        } catch (Exception e) {
            FYLog.e(TAG, e);
            getCityListen.getCity(false, null, null);
        }
    }

    /**
     * 解析服务器返回的数据
     */
    public static ArrayList<City> getCityList(String json, String type) {

        JSONObject jsonObject = JsonUtil.parseObject(json);
        // 保存结果
        ArrayList<City> cityArrayList = new ArrayList<City>();

        // Unparseable or empty JSON, or a missing or empty array under the given key, gives back
        // an empty list.
        if (null == jsonObject || jsonObject.isEmpty()) {
            return cityArrayList;
        }
        JSONArray jsonArray = jsonObject.getJSONArray(type);
        if (null == jsonArray || jsonArray.isEmpty()) {
            return cityArrayList;
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject childJson = jsonArray.getJSONObject(i);
            // Null array entries are skipped, so the result can be shorter than the array.
            if (childJson == null) {
                continue;
            }
            City city = new City();
            String name = childJson.getString("cityName");
            city.setName(name);
            city.setId(childJson.getString("adCode"));
            city.setCityCode(childJson.getString("cityCode"));
            // Pinyin is computed only for a non-empty name; otherwise it stays unset, and the
            // comparator then sorts that city first.
            if (!TextUtils.isEmpty(name)) {
                city.setPinyin(StringHelper.getPingYin(name));
            }
            // fastjson's getDoubleValue yields 0 for a missing coordinate, so such a city is
            // returned at 0, 0.
            city.setLat(childJson.getDoubleValue("poiLat"));
            city.setLon(childJson.getDoubleValue("poiLng"));
            // getInteger returns null when poiCount is missing, and the concatenation then stores
            // the string "null".
            city.setPoiCount("" + childJson.getInteger("poiCount"));
            cityArrayList.add(city);
        }

        return cityArrayList;
    }

    /**
     * Sorts the given list in place and returns the same instance.
     */
    public List<City> sortCityList(List<City> city) {
        Collections.sort(city, new CityComparator());

        return city;
    }

    // 根据拼音首字母排序城市
    private class CityComparator implements Comparator<City> {
        /**
         * Compares only the first pinyin letter. Collections.sort is stable, so cities sharing an
         * initial keep their server order. A city without a name has no pinyin and comes first.
         */
        @Override
        public int compare(City o1, City o2) {
            String str1 = TextUtils.isEmpty(o1.getPinyin()) ? "" : o1.getPinyin().substring(0, 1);
            String str2 = TextUtils.isEmpty(o2.getPinyin()) ? "" : o2.getPinyin().substring(0, 1);
            return str1.compareTo(str2);
        }
    }

}
