package cn.dralalio.tujing.cityselect.api;

/**
 * Receives the city picked in CityPickerActivity. Registered in ProviderManage under this
 * interface's name and called by HomeActivity.onActivityResult.
 */
public interface CitySelectListen {
    void getCityData(String cityCode, String cityName, double lat, double lng);
}
