/*
 * Parses server JSON text with fastjson and maps it onto app beans. Responses carry their payload
 * under a "result" key: getResult and getResultArray unwrap it, and the bean mappers
 * (getAppVersionDetail, getPoiList through jsonToPoi, getMapDescriptor, getUser, getOrder) copy
 * fields one at a time. Typed lookups go through getValue, which returns a caller-supplied default
 * when the object is null or empty, when the key is absent, or when the stored value is null or of
 * another class. Empty or malformed text is logged and becomes a null result. Numbers read through
 * fastjson's getXxxValue methods fall back to 0 when the key is missing.
 */
package cn.dralalio.tujing.util;

import android.os.Bundle;
import android.text.TextUtils;

import cn.dralalio.tujing.bean.AppVersionDetail;
import cn.dralalio.tujing.bean.MapDescriptor;
import cn.dralalio.tujing.bean.Order;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.bean.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * json解析工具类
 */
public class JsonUtil {
    public static final String TAG = "JsonUtil";

    /**
     * 校验并解析成JSONObject
     */
    public static JSONObject parseObject(String json) {
        // Null or empty text returns null without parsing; malformed text also ends in null, after
        // the error is logged.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            FYLog.e(TAG, e.toString());
        }
        return jsonObject;
    }

    /**
     * 校验并解析成JSONArray
     */
    public static JSONArray parseArray(String json) {
        // Same contract as parseObject; text that fails to parse as an array also gives null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = JSON.parseArray(json);
        } catch (Exception e) {
            FYLog.e(TAG, e.toString());
        }
        return jsonArray;
    }

    /**
     * 转化成json object
     *
     * @param bundle 输入参数为bundle
     * @return json object
     */
    public static JSONObject toJSONObject(Bundle bundle) {
        // Never returns null: a null bundle gives an empty object.
        JSONObject jo = new JSONObject();
        if (bundle == null) {
            return jo;
        }

        for (String key : bundle.keySet()) {
            // Bundle values are stored as they are, with no conversion, so their JSON form depends
            // on how fastjson serializes each type.
            jo.put(key, bundle.get(key));
        }
        return jo;
    }

    /**
     * 获得jsonObject里指定的String类型字段.没有则为""
     */
    public static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    /**
     * 获得jsonObject里指定的String类型字段.没有则为def
     */
    public static String getString(JSONObject jsonObject, String key, String def) {
        // A null default is replaced by "", which keeps getValue from returning null and sets
        // String as the expected type. For example, a stored Integer 5 does not match String, so
        // the result is "" and a warning is logged.
        def = def == null ? "" : def;
        return getValue(jsonObject, key, def);
    }

    /**
     * 获得jsonObject里JSONObject类型。没有则为空JSONObject
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject def) {
        // Gives a new empty object on each call, so callers can modify the result without touching
        // a shared instance.
        def = def == null ? new JSONObject() : def;
        return getValue(jsonObject, key, def);
    }

    /**
     * 获得jsonObject里JSONArray类型。没有则为空JSONArray
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray def) {
        def = def == null ? new JSONArray() : def;
        return getValue(jsonObject, key, def);
    }

    /**
     * 检查 key是否存在
     */
    public static boolean contains(JSONObject jsonObject, String key) {
        // An empty object reports false even before the key lookup.
        if (jsonObject == null || jsonObject.isEmpty()) {
            return false;
        } else {
            return jsonObject.containsKey(key);
        }
    }

    /**
     * 获得指定字段
     * 必须指定默认值,default确定T的class,如果default为null,返回 default
     *
     * @param <T>        泛型:指定的class类型
     */
    public static <T> T getValue(JSONObject jsonObject, String key, T def) {
        // The order matters: a null or empty object returns def even when def is null.
        if (jsonObject == null || jsonObject.isEmpty()) {
            return def;
        }

        // def's runtime class is the expected type, so a null def leaves no type to check against
        // and gives null.
        if (def == null) {
            return null;
        }

        if (!jsonObject.containsKey(key)) {
            return def;
        }

        // Because of erasure the cast checks nothing at runtime; the isAssignableFrom test below
        // does the real type check.
        T value = (T) jsonObject.get(key);
        // Example: def "" with a stored Integer 42 fails the check (String is not assignable from
        // Integer), so a warning is logged and "" is returned. A stored JSONArray with a JSONArray
        // default passes and is returned as it is.
        if (value == null || !def.getClass().isAssignableFrom(value.getClass())) {
            FYLog.w(TAG, "[key] " + key + " [value] " + value);
            value = def;
        }

        return value;
    }

    /**
     * 将json转换为AppVersionDetail
     */
    public static AppVersionDetail getAppVersionDetail(String json) {
        // Reads the object under "result"; null when the text is empty or malformed, or when
        // "result" is missing or empty.
        JSONObject jsonObject = getResult(json);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }

        AppVersionDetail appVersionDetail = new AppVersionDetail();
        appVersionDetail.setVersionId(jsonObject.getIntValue("versionId"));
        appVersionDetail.setAppId(jsonObject.getIntValue("appId"));
        appVersionDetail.setVersionNo(getString(jsonObject, "versionNo"));
        appVersionDetail.setVersionDesc(getString(jsonObject, "versionDesc"));
        appVersionDetail.setDownloadUrl(getString(jsonObject, "downloadUrl"));
        appVersionDetail.setFileSize(jsonObject.getIntValue("fileSize"));
        // Only the exact string "Y" turns on forced update; "y", "N", a missing key or a
        // non-string value all give false.
        if ("Y".equals(getString(jsonObject, "isForce"))) {
            appVersionDetail.setForce(true);
        } else {
            appVersionDetail.setForce(false);
        }
        appVersionDetail.setVersionTime(jsonObject.getLongValue("versionTime"));
        return appVersionDetail;
    }

    /**
     * 将jsonObject转换为Poi
     */
    public static Poi jsonToPoi(JSONObject jsonObject) {
        // Null or empty input returns null, which getPoiList filters out.
        if (jsonObject != null && !jsonObject.isEmpty()) {
            Poi site = new Poi();
            site.setPoiId(jsonObject.getLongValue("poiId"));
            site.setParentPoiId(jsonObject.getLongValue("parentPoiId"));
            site.setDepth(jsonObject.getIntValue("depth"));
            site.setPoiName(getString(jsonObject, "poiName"));
            site.setNumber(getString(jsonObject, "number"));
            site.setPoiAddress(getString(jsonObject, "poiAddress"));
            site.setPoiState(getString(jsonObject, "poiState"));
            site.setPoiType(getString(jsonObject, "poiType"));
            site.setLng(jsonObject.getDoubleValue("lng"));
            site.setLat(jsonObject.getDoubleValue("lat"));
            site.setAlt(jsonObject.getDoubleValue("alt"));
            site.setX(jsonObject.getFloatValue("x"));
            site.setY(jsonObject.getFloatValue("y"));
            site.setZ(jsonObject.getFloatValue("z"));
            site.setPoiRange(jsonObject.getFloatValue("poiRange"));
            site.setMajor(jsonObject.getIntValue("major"));
            site.setMinor(jsonObject.getIntValue("minor"));
            site.setOrderBy(getString(jsonObject, "orderBy"));
            site.setClickCount(jsonObject.getIntValue("clickCount"));
            site.setSsLevel(getString(jsonObject, "ssLevel"));
            site.setOpenTime(getString(jsonObject, "openTime"));
            site.setTicketPrice(getString(jsonObject, "ticketPrice"));

            // getString gives the text form of a numeric JSON value, so 5.5 becomes "5.5" and then
            // BigDecimal 5.5. A missing or empty price becomes "3". Text that is not numeric makes
            // the BigDecimal constructor throw NumberFormatException, which is not caught here.
            String appPrice = jsonObject.getString("appPrice");
            appPrice = TextUtils.isEmpty(appPrice) ? "3" : appPrice;
            site.setAppPrice(new BigDecimal(appPrice));
            site.setPoiCount(jsonObject.getLongValue("poiCount"));
            // Icon and map addresses are built from poiId, not read from the JSON; a missing poiId
            // gives 0 and a "/files/0/..." path.
            site.setIcon(HttpUtil.SERVER_IP + "/files/" + site.getPoiId() + "/icon/icon_0.jpg");
            site.setMapUrl(HttpUtil.SERVER_IP + "/files/" + site.getPoiId() + "/map/map.jpg");
            return site;
        }
        return null;
    }

    /**
     * 解析接口返回的json，获得Poi列表。
     */
    public static ArrayList<Poi> getPoiList(String json) {
        // Always returns a list, which is empty when the response can't be parsed or has no
        // "result" array.
        ArrayList<Poi> sites = new ArrayList<>();

        JSONArray array = getResultArray(json);
        if (array == null || array.isEmpty()) {
            return sites;
        }

        for (int i = 0; i < array.size(); i++) {
            // Elements that are not objects, such as nulls or numbers, are skipped instead of
            // failing the whole list.
            if (array.get(i) instanceof JSONObject) {
                Poi site = jsonToPoi((JSONObject) array.get(i));
                if (site != null) {
                    sites.add(site);
                }
            }
        }

        return sites;
    }

    /**
     * Takes an object already unwrapped from the response; null or empty input gives null, and
     * missing numeric fields become 0.
     */
    public static MapDescriptor getMapDescriptor(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }

        MapDescriptor mapDescriptor = new MapDescriptor();
        mapDescriptor.setPoiId(jsonObject.getLongValue("poiId"));
        mapDescriptor.setZoomMax(jsonObject.getIntValue("zoomMax"));
        mapDescriptor.setZoomMin(jsonObject.getIntValue("zoomMin"));
        mapDescriptor.setEast(jsonObject.getDoubleValue("east"));
        mapDescriptor.setWest(jsonObject.getDoubleValue("west"));
        mapDescriptor.setSouth(jsonObject.getDoubleValue("south"));
        mapDescriptor.setNorth(jsonObject.getDoubleValue("north"));
        mapDescriptor.setOpacity(jsonObject.getFloatValue("opacity"));
        mapDescriptor.setMapUrl(getString(jsonObject, "mapUrl"));
        mapDescriptor.setThumbUrl(getString(jsonObject, "thumbUrl"));
        mapDescriptor.setZoomDefault(jsonObject.getIntValue("zoomDefault"));
        mapDescriptor.setZoomVisible(jsonObject.getIntValue("zoomVisible"));
        mapDescriptor.setOriFilename(getString(jsonObject, "oriFilename"));
        mapDescriptor.setContentType(getString(jsonObject, "contentType"));
        mapDescriptor.setFileSize(jsonObject.getIntValue("fileSize"));
        return mapDescriptor;
    }

    /**
     * Maps an unwrapped user object; null or empty gives null. Missing string fields become ""
     * through getString, and missing numeric fields become 0.
     */
    public static User getUser(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }

        User user = new User();
        user.setUserId(jsonObject.getIntValue("userId"));
        user.setAppId(jsonObject.getIntValue("appId"));
        user.setProvId(jsonObject.getIntValue("provId"));
        user.setCityId(jsonObject.getIntValue("cityId"));
        user.setDistrictId(jsonObject.getIntValue("districtId"));
        user.setRoleId(jsonObject.getLongValue("roleId"));
        user.setUsername(getString(jsonObject, "username"));
        user.setGender(getString(jsonObject, "gender"));
        user.setUserState(getString(jsonObject, "userState"));
        user.setNickname(getString(jsonObject, "nickname"));
        user.setRealName(getString(jsonObject, "realName"));
        user.setTel(getString(jsonObject, "tel"));
        user.setUserAddress(getString(jsonObject, "userAddress"));
        user.setZipCode(getString(jsonObject, "zipCode"));
        user.setLoginTime(jsonObject.getLongValue("loginTime"));
        user.setEmail(getString(jsonObject, "email"));
        user.setGroupId(jsonObject.getIntValue("groupId"));
        user.setBirthday(jsonObject.getLongValue("birthday"));
        user.setQq(getString(jsonObject, "qq"));
        user.setMsn(getString(jsonObject, "msn"));
        user.setPhoneNum(getString(jsonObject, "phoneNum"));
        user.setPerIntroduct(getString(jsonObject, "perIntroduct"));
        user.setLoginCount(jsonObject.getIntValue("loginCount"));
        user.setRegisterTime(jsonObject.getLongValue("registerTime"));
        user.setHeadImgUrl(getString(jsonObject, "headImgUrl"));
        user.setParentId(jsonObject.getIntValue("parentId"));
        user.setReceiptsAccount(getString(jsonObject, "receiptsAccount"));
        user.setReceiptsChannel(getString(jsonObject, "receiptsChannel"));
        user.setToken(getString(jsonObject, "token"));
        return user;
    }

    /**
     * Maps an unwrapped order object; null or empty gives null.
     */
    public static Order getOrder(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }

        Order order = new Order();
        order.setOrderId(jsonObject.getIntValue("orderId"));
        order.setUserId(jsonObject.getIntValue("userId"));
        order.setPoiId(jsonObject.getLongValue("poiId"));
        order.setAppId(jsonObject.getIntValue("appId"));
        order.setOutTradeNo(getString(jsonObject, "outTradeNo"));
        order.setOrderNo(getString(jsonObject, "orderNo"));
        order.setBody(getString(jsonObject, "body"));

        // A missing or empty totalAmount becomes "0", giving BigDecimal 0; text that is not
        // numeric throws NumberFormatException, which is not caught.
        String totalAmount = jsonObject.getString("totalAmount");
        totalAmount = TextUtils.isEmpty(totalAmount) ? "0" : totalAmount;
        order.setTotalAmount(new BigDecimal(totalAmount));
        order.setSellerAccount(getString(jsonObject, "sellerAccount"));
        order.setPayChannel(getString(jsonObject, "payChannel"));
        order.setCreateTime(jsonObject.getLongValue("createTime"));
        order.setPayTime(jsonObject.getLongValue("payTime"));
        order.setOrderState(getString(jsonObject, "orderState"));
        return order;
    }

    /**
     * Logs the whole raw response at debug level, then returns the "result" object, or null when
     * the text is empty or malformed or the key is absent.
     */
    public static JSONObject getResult(String json) {
        FYLog.d(TAG, "parse response result to JSONObject:" + json);
        JSONObject queryObject = parseObject(json);
        if (queryObject != null) {
            return queryObject.getJSONObject("result");
        } else {
            return null;
        }
    }

    /**
     * Same unwrapping as getResult, but reads "result" as an array.
     */
    public static JSONArray getResultArray(String json) {
        FYLog.d(TAG, "parse response result to JSONObject:" + json);
        JSONObject queryObject = parseObject(json);
        if (queryObject != null) {
            return queryObject.getJSONArray("result");
        } else {
            return null;
        }
    }
}
