package cn.dralalio.tujing.cityselect.api;

import cn.dralalio.tujing.cityselect.model.City;

import java.util.List;

/**
 * Result of GetCityRunnable, called on the thread that ran it. ok is false with both lists null
 * on failure; otherwise the cities sorted by pinyin initial and up to six hot cities.
 */
public interface GetCityListen {
    void getCity(boolean ok, List<City> cities, List<City> hotCities);
}
