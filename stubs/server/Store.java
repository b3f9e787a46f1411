/*
 * Part of the stand-in for the product's API server (see StubServer): the state in memory (seeded from
 * data.json) and the /portal/api/... endpoints the app calls, written from its callers (HttpUtil, JsonUtil,
 * the screens). Payments made through order_add.do (WeChat / Alipay) are never completed: those orders
 * stay unpaid. Only a redeemed cdkey makes a paid order.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps pois, users, verification codes, cdkeys and orders in memory and answers each API call
 * through api, which picks a handler by name. The pois form a tree linked by parentPoiId with the
 * spots at its root, and toJson, spotOf and childrenOf derive depth, type, child count and price
 * from that tree. Users sign in either with a one-use code from code.do or with a password, and
 * signIn hands out a fresh token that logout checks. The only file written is the SMS log, so
 * changes are lost when the store is rebuilt. Pages reads users, pois and the app key under the
 * same lock that api holds.
 */
public class Store {

    /**
     * toJson copies only these keys, in this order, so other data keys such as detail, map, audio
     * and cityAdCode never reach API answers.
     */
    private static final String[] POI_FIELDS = {"poiId", "parentPoiId", "depth", "poiName", "number", "poiAddress",
            "poiState", "poiType", "lng", "lat", "alt", "x", "y", "z", "poiRange", "major", "minor", "orderBy",
            "clickCount", "ssLevel", "openTime", "ticketPrice", "appPrice", "poiCount"};
    /**
     * Indexed by depth: 1 is a scenic spot, 2 a scope, 3 a floor and 4 a point. Index 0 is never
     * used, and any depth over 4 is capped to point.
     */
    private static final String[] POI_TYPES = {"", "scenic_spot", "scope", "floor", "point"};

    /**
     * The parsed data file. Besides seeding, api reads its config, newest, cities and wx sections,
     * and appKey reads its app key.
     */
    private final JSONObject data;
    private final File smsLog;
    /**
     * Supplies verification codes, tokens, prepay ids and nonces.
     */
    private final SecureRandom random = new SecureRandom();
    /** poiId -> poi as in data.json */
    final Map<Long, JSONObject> pois = new LinkedHashMap<Long, JSONObject>();
    /** phone -> user (with its password and promotion code, which never leave the server) */
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** phone|action -> code */
    private final Map<String, String> codes = new HashMap<String, String>();
    /**
     * Maps a code to its cdkey record. poiIds lists the spots it covers, and usedBy is added once
     * the code is redeemed.
     */
    private final Map<String, JSONObject> cdkeys = new LinkedHashMap<String, JSONObject>();
    /**
     * Orders are only ever appended, so an order's id is its position plus one.
     */
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    /**
     * Starts at 10001 and is pushed past the largest seeded userId, so new users never reuse a
     * seeded id.
     */
    private int nextUserId = 10001;

    public Store(File dataFile, File smsLog) throws IOException {
        this.smsLog = smsLog;
        // The data file must hold pois, users and cdkeys arrays. If one is missing, getJSONArray
        // gives null and the loop over it throws NullPointerException.
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (Object o : data.getJSONArray("pois")) {
            JSONObject p = (JSONObject) o;
            pois.put(p.getLong("poiId"), p);
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            // newUser assigns the next id and its defaults, then putAll overwrites them with the
            // seed's own fields, userId included. For example, with seeds 10001 and 10005: the
            // first gets 10001 and the counter becomes 10002; the second is assigned 10002, the
            // counter moves to 10003, its id is overwritten to 10005, and the max below makes the
            // counter 10006.
            newUser(u.getString("phoneNum"), u.getString("password"), "").putAll(u);
            nextUserId = Math.max(nextUserId, u.getIntValue("userId") + 1);
        }
        for (Object o : data.getJSONArray("cdkeys")) {
            JSONObject k = (JSONObject) o;
            cdkeys.put(k.getString("code"), k);
        }
    }

    /**
     * Synchronized, so calls run one at a time on the shared maps. p holds the request parameters,
     * and a missing one reads as null. Returns null for an unknown endpoint name.
     */
    synchronized Reply api(String name, Map<String, String> p) {
        if ("user/code.do".equals(name)) {
            return code(p.get("phoneNum"), p.get("action"));
        } else if ("user/loginOrReg.do".equals(name)) {
            return loginOrReg(p.get("phoneNum"), p.get("verifyCode"), p.get("promotionCode"));
        } else if ("user/login.do".equals(name)) {
            return login(p.get("phoneNum"), p.get("password"));
        } else if ("user/register.do".equals(name)) {
            return register(p.get("phoneNum"), p.get("verifyCode"), p.get("password"), p.get("promotionCode"));
        } else if ("user/resetPW.do".equals(name)) {
            return resetPw(p.get("phoneNum"), p.get("verifyCode"), p.get("password"));
        } else if ("user/logout.do".equals(name)) {
            return logout(p.get("id"), p.get("token"));
        } else if ("poi/scenicspots.do".equals(name)) {
            return Reply.ok(spots(p.get("cityAdCode")));
        } else if ("poi/scopes.do".equals(name)) {
            return Reply.ok(children(p.get("ssId")));
        } else if ("poi/floors.do".equals(name)) {
            return Reply.ok(children(p.get("scopeId")));
        } else if ("poi/points.do".equals(name)) {
            // a floor's points, or (the older map screen) every point within a scope
            return Reply.ok(p.containsKey("floorId") ? children(p.get("floorId")) : points(p.get("scopeId")));
        } else if ("poi/cities.do".equals(name)) {
            return Reply.ok(cities());
        } else if ("poi/map.do".equals(name)) {
            return map(p.get("poiId"));
        } else if ("order/orders.do".equals(name)) {
            // Lists only paid orders, so unpaid wx_pay and ali_pay orders never appear here.
            return Reply.ok(paidOrders(p.get("userId"), null));
        } else if ("order/getOrder.do".equals(name)) {
            JSONArray list = paidOrders(p.get("userId"), p.get("poiId"));
            // paidOrders lists newest first, so this returns the user's latest paid order for that
            // spot.
            return list.isEmpty() ? Reply.error("NO_SUCH_ORDER", "没有订单") : Reply.ok(list.get(0));
        } else if ("order/orderState.do".equals(name)) {
            // This endpoint finds any order, paid or not, so polling an unpaid order shows
            // orderState "0".
            JSONObject order = orderByTradeNo(p.get("outTradeNo"));
            return order == null ? Reply.error("NO_SUCH_ORDER", "订单不存在") : Reply.ok(order);
        } else if ("order_add.do".equals(name)) {
            return addOrder(p.get("userId"), p.get("poiId"), p.get("channel"));
        } else if ("cdkey/verify.do".equals(name)) {
            return verifyCdkey(p.get("cdkey"));
        } else if ("cdkey/use.do".equals(name)) {
            return useCdkey(p.get("cdkey"), p.get("userId"));
        } else if ("app/inter.do".equals(name)) {
            String content = data.getJSONObject("config").getString(p.get("interName"));
            if (content == null) {
                return Reply.error("NO_SUCH_INTER", "没有该配置");
            }
            JSONObject r = new JSONObject(true);
            r.put("interName", p.get("interName"));
            r.put("interContent", content);
            return Reply.ok(r);
        } else if ("app/newest.do".equals(name)) {
            return Reply.ok(data.getJSONObject("newest"));
        }
        return null;
    }

    // ---------------------------------------------------------------- users

    private Reply code(String phone, String action) {
        // matches() must cover the whole string: either exactly 11 digits, such as 13800000000, or
        // a plus sign followed by at least three digits, such as +8613800000000.
        if (phone == null || !phone.matches("(\\d{11})|(\\+\\d{3,})")) {
            return Reply.envelope("PHONE_ERR", "手机号码不合法", promotion(false));
        }
        // Whether the phone is already registered. It decides the rejections below and whether the
        // promotion field is offered.
        boolean known = users.containsKey(phone);
        if ("register".equals(action) && known) {
            return Reply.envelope("USER_EXIST", "该手机号已注册，请直接登录", promotion(false));
        }
        if ("reset_pw".equals(action) && !known) {
            return Reply.envelope("NO_SUCH_USER", "该手机号尚未注册", promotion(false));
        }
        // Always five digits, from 10000 to 99999.
        String code = String.valueOf(10000 + random.nextInt(90000));
        // The key is phone|action, so a code asked for with register cannot be used for reset_pw.
        // A new request for the same pair replaces the earlier code.
        codes.put(phone + "|" + action, code);
        String text = "【途经】您的验证码是 " + code + "，请勿泄露给他人。";
        String line = phone + " " + code + " " + text;
        System.out.println("SMS " + line);
        try {
            // getAbsoluteFile is needed because a bare relative name has no parent. If the write
            // fails, the stack trace is printed and the code stays valid.
            smsLog.getAbsoluteFile().getParentFile().mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(smsLog, true), StandardCharsets.UTF_8);
            w.write(line + "\n");
            w.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // a new phone registers on sign-in, so it may name the user who recommended the app
        return Reply.ok(promotion(!known && data.getJSONObject("config").containsKey("promotion_text")));
    }

    /**
     * Every code.do reply carries this object, error replies included, so the app can always read
     * showPromotionTv.
     */
    private static JSONObject promotion(boolean show) {
        JSONObject r = new JSONObject();
        r.put("showPromotionTv", show);
        return r;
    }

    /** A code is good once: for the phone and the action it was asked for. */
    private boolean checkCode(String phone, String action, String code) {
        String key = phone + "|" + action;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        // A code is removed only after it matches, so a wrong guess leaves it in place and the
        // user may try again.
        codes.remove(key);
        return true;
    }

    private Reply loginOrReg(String phone, String verifyCode, String promotionCode) {
        // Only a code requested with the action login_register is accepted here.
        if (!checkCode(phone, "login_register", verifyCode)) {
            return Reply.error("WRONG_VERIFY_CODE", "验证码错误");
        }
        JSONObject user = users.get(phone);
        if (user == null) {
            // A user created this way has a null password, so login.do answers PW_ERR for them
            // until they set one with resetPW.do.
            user = newUser(phone, null, promotionCode);
        }
        return Reply.ok(signIn(user));
    }

    private Reply login(String phone, String password) {
        JSONObject user = users.get(phone);
        if (user == null) {
            return Reply.error("NO_SUCH_USER", "用户不存在");
        }
        if (password == null || !password.equals(user.getString("password"))) {
            return Reply.error("PW_ERR", "密码错误");
        }
        return Reply.ok(signIn(user));
    }

    private Reply register(String phone, String verifyCode, String password, String promotionCode) {
        // An existing phone is rejected before the code is checked, so its code is left untouched.
        if (users.containsKey(phone)) {
            return Reply.error("USER_EXIST", "该手机号已注册，请直接登录");
        }
        if (!checkCode(phone, "register", verifyCode)) {
            return Reply.error("WRONG_VERIFY_CODE", "验证码错误");
        }
        // By this point the code has been used up, so a reply for an empty password means the user
        // must request a new code.
        if (password == null || password.isEmpty()) {
            return Reply.error("PARAM_ERR", "请设置密码");
        }
        // Registration does not sign the user in: the reply has an empty token and loginCount 0.
        return Reply.ok(publicUser(newUser(phone, password, promotionCode)));
    }

    private Reply resetPw(String phone, String verifyCode, String password) {
        JSONObject user = users.get(phone);
        if (user == null) {
            return Reply.error("NO_SUCH_USER", "该手机号尚未注册");
        }
        if (!checkCode(phone, "reset_pw", verifyCode)) {
            return Reply.error("WRONG_VERIFY_CODE", "验证码错误");
        }
        // As in register, the code is already used up when this check fails.
        if (password == null || password.isEmpty()) {
            return Reply.error("PARAM_ERR", "请设置密码");
        }
        user.put("password", password);
        // Clearing the token ends the current session, so a later logout with the old token gets
        // TOKEN_ERR.
        user.put("token", "");
        return Reply.ok(null);
    }

    private Reply logout(String id, String token) {
        for (JSONObject user : users.values()) {
            if (user.getString("userId").equals(id)) {
                // An empty token never matches, so logging out twice gives TOKEN_ERR the second
                // time.
                if (token == null || token.isEmpty() || !token.equals(user.getString("token"))) {
                    return Reply.error("TOKEN_ERR", "登录已失效");
                }
                user.put("token", "");
                return Reply.ok(null);
            }
        }
        return Reply.error("NO_SUCH_USER", "用户不存在");
    }

    private JSONObject newUser(String phone, String password, String promotionCode) {
        JSONObject u = new JSONObject(true);
        u.put("userId", nextUserId++);
        u.put("appId", 1);
        u.put("username", phone);
        u.put("phoneNum", phone);
        u.put("tel", phone);
        u.put("nickname", "");
        u.put("userState", "1");
        u.put("registerTime", System.currentTimeMillis());
        u.put("loginCount", 0);
        u.put("token", "");
        u.put("password", password);
        // Stored as an empty string when absent, so promoted() can compare it without a null
        // check.
        u.put("promotionCode", promotionCode == null ? "" : promotionCode);
        // Users are keyed by phone, so the same phone again replaces the earlier record.
        users.put(phone, u);
        return u;
    }

    private JSONObject signIn(JSONObject user) {
        // 128 random bits in hex, at most 32 characters because leading zeros are dropped. Each
        // sign-in replaces the previous token.
        user.put("token", new BigInteger(128, random).toString(16));
        user.put("loginTime", System.currentTimeMillis());
        user.put("loginCount", user.getIntValue("loginCount") + 1);
        return publicUser(user);
    }

    /**
     * Builds a separate object, so removing the private keys leaves the stored user unchanged.
     */
    private static JSONObject publicUser(JSONObject user) {
        JSONObject u = new JSONObject(true);
        u.putAll(user);
        u.remove("password");
        u.remove("promotionCode");
        return u;
    }

    /**
     * A linear scan that compares ids as strings: getString turns 10001 into "10001". A null
     * userId matches nothing.
     */
    JSONObject user(String userId) {
        for (JSONObject user : users.values()) {
            if (user.getString("userId").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    JSONObject userByPhone(String phone) {
        return users.get(phone);
    }

    /** Users who named this phone as their promotion code when they signed up. */
    int promoted(String phone) {
        int n = 0;
        for (JSONObject user : users.values()) {
            // The phone is compared with each stored promotionCode, so only users who typed this
            // exact phone are counted.
            if (phone.equals(user.getString("promotionCode"))) {
                n++;
            }
        }
        return n;
    }

    String appKey() {
        return data.getString("appKey");
    }

    // ---------------------------------------------------------------- pois

    JSONObject poi(String id) {
        // A null or non-numeric id gives null, because Long.valueOf throws NumberFormatException
        // for both.
        try {
            return pois.get(Long.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The scenic spot a poi lies in (itself for a spot). */
    JSONObject spotOf(JSONObject poi) {
        // Climbs parent links until parentPoiId is 0 or the parent is missing from pois. A poi
        // whose parent is missing counts as its own spot.
        while (poi.getLongValue("parentPoiId") != 0 && pois.containsKey(poi.getLong("parentPoiId"))) {
            poi = pois.get(poi.getLong("parentPoiId"));
        }
        return poi;
    }

    /**
     * Scans all pois on every call and keeps data-file order. An id of 0 also returns pois that
     * have no parentPoiId.
     */
    List<JSONObject> childrenOf(long id) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : pois.values()) {
            if (p.getLongValue("parentPoiId") == id) {
                list.add(p);
            }
        }
        return list;
    }

    /** A poi the way JsonUtil.jsonToPoi reads it. */
    JSONObject toJson(JSONObject p) {
        JSONObject spot = spotOf(p);
        JSONObject full = new JSONObject();
        full.putAll(p);
        // Depth counts the steps up to the spot, plus one. For example, a point under a floor
        // under a scope under a spot gets depth 4, and the spot itself gets 1.
        int depth = 1;
        for (JSONObject q = p; q != spot; q = pois.get(q.getLong("parentPoiId"))) {
            depth++;
        }
        full.put("depth", depth);
        full.put("poiType", POI_TYPES[Math.min(depth, 4)]);
        full.put("poiState", "1");
        // The number of direct children. points() relies on it to recognise leaves.
        full.put("poiCount", childrenOf(p.getLongValue("poiId")).size());
        // Every poi carries its spot's app price, since payment is made per spot.
        full.put("appPrice", spot.getString("appPrice"));
        if (!full.containsKey("parentPoiId")) {
            full.put("parentPoiId", 0);
        }
        JSONObject o = new JSONObject(true);
        for (String f : POI_FIELDS) {
            if (full.containsKey(f)) {
                o.put(f, full.get(f));
            }
        }
        return o;
    }

    private JSONArray spots(String cityAdCode) {
        JSONArray list = new JSONArray();
        for (JSONObject p : pois.values()) {
            // Top-level pois only. An empty or missing cityAdCode returns every spot.
            if (p.getLongValue("parentPoiId") == 0
                    && (cityAdCode == null || cityAdCode.isEmpty() || cityAdCode.equals(p.getString("cityAdCode")))) {
                list.add(toJson(p));
            }
        }
        return list;
    }

    private JSONArray children(String id) {
        JSONArray list = new JSONArray();
        // An unknown id gives an empty list instead of an error. Once poi(id) has succeeded,
        // Long.valueOf cannot fail.
        if (poi(id) != null) {
            for (JSONObject p : childrenOf(Long.valueOf(id))) {
                list.add(toJson(p));
            }
        }
        return list;
    }

    /**
     * Depth-first, and keeps only pois with no children. For example, a scope whose floors hold
     * points a and b, and c, gives [a, b, c]. A child with no children of its own counts as a
     * point itself.
     */
    private JSONArray points(String scopeId) {
        JSONArray list = new JSONArray();
        if (poi(scopeId) != null) {
            for (Object o : children(scopeId)) {
                JSONObject child = (JSONObject) o;
                if (child.getIntValue("poiCount") == 0) {
                    list.add(child);
                } else {
                    list.addAll(points(child.getString("poiId")));
                }
            }
        }
        return list;
    }

    private JSONArray cities() {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("cities")) {
            // Works on a copy, so the data's cities are not changed by the added poiCount, which
            // counts that city's top-level spots.
            JSONObject c = new JSONObject(true);
            c.putAll((JSONObject) o);
            int n = 0;
            for (JSONObject p : pois.values()) {
                if (p.getLongValue("parentPoiId") == 0 && c.getString("adCode").equals(p.getString("cityAdCode"))) {
                    n++;
                }
            }
            c.put("poiCount", n);
            list.add(c);
        }
        return list;
    }

    /** The tiled map of a poi, as JsonUtil.getMapDescriptor reads it; its zip is files/<id>/map/map.zip. */
    private Reply map(String id) {
        JSONObject p = poi(id);
        if (p == null || !p.containsKey("map")) {
            return Reply.error("NO_MAP", "该景区暂无地图");
        }
        JSONObject spot = spotOf(p);
        // Falls back to the spot's position when the poi has none of its own.
        double lng = p.containsKey("lng") ? p.getDoubleValue("lng") : spot.getDoubleValue("lng");
        double lat = p.containsKey("lat") ? p.getDoubleValue("lat") : spot.getDoubleValue("lat");
        JSONObject m = new JSONObject(true);
        m.put("poiId", p.getLong("poiId"));
        m.put("zoomMin", 1);
        m.put("zoomMax", 3);
        m.put("zoomDefault", 1);
        m.put("zoomVisible", 1);
        // The bounds span 0.01 of longitude and 0.008 of latitude around the point. For example,
        // lng 116.39 gives west 116.385 and east 116.395.
        m.put("west", lng - 0.005);
        m.put("east", lng + 0.005);
        m.put("south", lat - 0.004);
        m.put("north", lat + 0.004);
        m.put("opacity", 1);
        m.put("mapUrl", "https://travel-portal.example/files/" + id + "/map/map.zip");
        m.put("thumbUrl", "https://travel-portal.example/files/" + id + "/map/map.jpg");
        m.put("oriFilename", "map.zip");
        m.put("contentType", "application/zip");
        // Builds the zip only to measure it, which makes this call draw the map image.
        m.put("fileSize", Pages.mapZip(this, p).length);
        return Reply.ok(m);
    }

    // ---------------------------------------------------------------- orders and cdkeys

    private JSONObject newOrder(JSONObject user, JSONObject spot, String channel, boolean paid, String body,
                                String amount) {
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject(true);
        o.put("orderId", orders.size() + 1);
        o.put("userId", user.getIntValue("userId"));
        o.put("poiId", spot.getLong("poiId"));
        o.put("appId", 1);
        // The time to the second followed by orders.size() + 1000. The third order gets its
        // 14-digit time plus 1002, so numbers stay distinct even within the same second.
        o.put("outTradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (orders.size() + 1000));
        o.put("orderNo", "TJ" + o.getString("outTradeNo"));
        o.put("body", body);
        o.put("totalAmount", amount);
        o.put("sellerAccount", "tujing");
        o.put("payChannel", channel);
        o.put("createTime", now);
        o.put("payTime", paid ? now : 0);
        // "1" means paid and "0" unpaid. paidOrders and getOrder.do see only "1".
        o.put("orderState", paid ? "1" : "0");
        orders.add(o);
        return o;
    }

    /** Paid orders of a user (those that own a spot), newest first; optionally only for one spot. */
    private JSONArray paidOrders(String userId, String poiId) {
        JSONArray list = new JSONArray();
        // Goes from the end so the newest orders come first. userId and poiId are compared as
        // strings.
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getString("userId").equals(userId) && "1".equals(o.getString("orderState"))
                    && (poiId == null || o.getString("poiId").equals(poiId))) {
                list.add(o);
            }
        }
        return list;
    }

    private JSONObject orderByTradeNo(String outTradeNo) {
        for (JSONObject o : orders) {
            if (o.getString("outTradeNo").equals(outTradeNo)) {
                return o;
            }
        }
        return null;
    }

    /**
     * An order for WeChat (wx_pay) or Alipay (ali_pay). It stays unpaid: no payment ever reaches this server.
     * For WeChat the result carries the signed fields of a PayReq (pay_info), for Alipay the order string.
     */
    private Reply addOrder(String userId, String poiId, String channel) {
        JSONObject user = user(userId);
        if (user == null) {
            return Reply.error("NO_SUCH_USER", "请先登录");
        }
        JSONObject p = poi(poiId);
        if (p == null) {
            return Reply.error("PARAM_ERR", "景区不存在");
        }
        if (!"wx_pay".equals(channel) && !"ali_pay".equals(channel)) {
            return Reply.error("PARAM_ERR", "不支持的支付方式");
        }
        // The order is always for the spot containing the poi, at the spot's appPrice, so buying a
        // point buys its whole spot.
        JSONObject spot = spotOf(p);
        JSONObject order = newOrder(user, spot, channel, false, spot.getString("poiName") + "景区付费",
                spot.getString("appPrice"));
        String tradeNo = order.getString("outTradeNo");
        JSONObject r = new JSONObject(true);
        r.put("out_trade_no", tradeNo);
        if ("wx_pay".equals(channel)) {
            JSONObject wx = data.getJSONObject("wx");
            // A TreeMap keeps the keys sorted, so the signing string reads appid, noncestr,
            // package, partnerid, prepayid, timestamp, each as key=value&. Then key= and the
            // apiKey are appended, and the uppercase MD5 of all that becomes sign.
            Map<String, String> req = new TreeMap<String, String>();
            req.put("appid", wx.getString("appid"));
            req.put("partnerid", wx.getString("partnerid"));
            req.put("prepayid", "wx" + tradeNo + new BigInteger(32, random).toString(16));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", new BigInteger(64, random).toString(16));
            // Seconds, not milliseconds.
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            JSONObject payInfo = new JSONObject(true);
            payInfo.put("result_code", "SUCCESS");
            payInfo.putAll(req);
            payInfo.put("sign", md5(s + "key=" + wx.getString("apiKey")).toUpperCase());
            r.put("pay_info", payInfo);
        } else {
            // An unsigned order string that carries the trade number, amount and subject.
            r.put("pay_info", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount="
                    + order.getString("totalAmount") + "&subject=" + order.getString("body"));
        }
        return Reply.ok(r);
    }

    /**
     * Returns null when the key exists and has not been used yet, and otherwise the error to send.
     */
    private Reply checkCdkey(JSONObject key) {
        if (key == null) {
            return Reply.error("CDKEY_ERR", "兑换码不存在");
        }
        if (key.containsKey("usedBy")) {
            return Reply.error("CDKEY_USED", "兑换码已被使用");
        }
        return null;
    }

    private Reply verifyCdkey(String code) {
        // The code is trimmed first, so surrounding spaces still match. A null code gives
        // CDKEY_ERR.
        JSONObject key = code == null ? null : cdkeys.get(code.trim());
        Reply err = checkCdkey(key);
        if (err != null) {
            return err;
        }
        JSONArray list = new JSONArray();
        for (Object id : key.getJSONArray("poiIds")) {
            // Every id in poiIds must exist in pois, because toJson cannot take null.
            list.add(toJson(pois.get(((Number) id).longValue())));
        }
        return Reply.ok(list);
    }

    /** Redeems a code: one paid "cdkey" order per covered spot for the user; a code is good once. */
    private Reply useCdkey(String code, String userId) {
        JSONObject key = code == null ? null : cdkeys.get(code.trim());
        Reply err = checkCdkey(key);
        if (err != null) {
            return err;
        }
        JSONObject user = user(userId);
        if (user == null) {
            return Reply.error("NO_SUCH_USER", "请先登录");
        }
        // The user is checked first, so an unknown user does not burn the code. usedBy is set
        // before the orders are made, so any later use gets CDKEY_USED.
        key.put("usedBy", user.getIntValue("userId"));
        JSONArray list = new JSONArray();
        for (Object id : key.getJSONArray("poiIds")) {
            JSONObject spot = pois.get(((Number) id).longValue());
            // Each order is paid at once, with channel "cdkey" and amount "0".
            list.add(newOrder(user, spot, "cdkey", true, spot.getString("poiName") + "激活码兑换", "0"));
        }
        return Reply.ok(list);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, d) reads the digest as a positive number, and %032x pads it with
            // leading zeros to 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
