/*
 * Checks city search over a list parsed from a JSON literal: GetCityRunnable.getCityList turns the
 * "result" array into City objects, CityManager is built from them, and each searchCity result is
 * reduced to its names so order can be compared.
 */
package cn.dralalio.tujing.cityselect.utils;

import static org.junit.Assert.assertEquals;

import cn.dralalio.tujing.cityselect.GetCityRunnable;
import cn.dralalio.tujing.cityselect.model.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {

    /**
     * Keeps the order searchCity returned, so asserts compare plain string lists.
     */
    private static List<String> names(List<City> cities) {
        List<String> names = new ArrayList<String>();
        for (City city : cities) names.add(city.getName());
        return names;
    }

    @Test
    public void searchFindsCitiesByPinyinOrName() {
        CityManager manager = new CityManager(GetCityRunnable.getCityList("{\"result\":["
                + "{\"cityName\":\"西安\",\"adCode\":\"610100\"},"
                + "{\"cityName\":\"北京\",\"adCode\":\"110100\"},"
                + "{\"cityName\":\"西宁\",\"adCode\":\"630100\"}]}", "result"));

        // Matches come back in input order, "西安" before "西宁", with "北京" left out between them.
        assertEquals(Arrays.asList("西安", "西宁"), names(manager.searchCity("xi")));
        assertEquals(Arrays.asList("西安"), names(manager.searchCity("XiAn")));
        assertEquals(Arrays.asList("北京"), names(manager.searchCity("京")));
        // A query matching nothing gives an empty list, since size() is called on it directly.
        assertEquals(0, manager.searchCity("shanghai").size());
    }
}
