package cn.dralalio.tujing.cityselect.model;

/**
 * A city of the city picker, parsed from cities.do by GetCityRunnable. The id is the server's
 * adCode; pinyin is the full pinyin of the name.
 */
public class City {
    private String id;
    private String name;
    private String cityCode;
    private String pinyin;
    private double lat;
    private double lon;
    private String poiCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setPoiCount(String poiCount) {
        this.poiCount = poiCount;
    }
}
