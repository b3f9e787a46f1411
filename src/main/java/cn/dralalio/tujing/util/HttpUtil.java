/*
 * Builds the portal API and shop page addresses from two host constants, and sends GET and
 * form-encoded POST requests through one shared OkHttp client that is created lazily. The client
 * stores cookies in a CookieManager backed by PersistentCookieStore, so cookies set by earlier
 * responses, such as the login response, go out with later calls; connect, write and read each
 * time out after 10 seconds. POST requests start from addHeaders, which sets the platform and
 * version headers, and may add a raw Cookie header. Both request methods call the blocking
 * execute() on the calling thread, log any exception, and return null instead of throwing.
 * PACKAGE_NAME is read from Utils during class initialization, which runs on first access to any
 * HttpUtil member.
 */
package cn.dralalio.tujing.util;

import android.content.Context;
import android.text.TextUtils;

import cn.dralalio.tujing.cookie.PersistentCookieStore;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * http请求工具类
 */
public class HttpUtil {
    /**
     * 日志tag
     */
    public static final String TAG = "HttpUtil";
    /**
     * 服务器地址
     */
    public static final String SERVER_IP = "https://travel-portal.example";
    /**
     * 用户协议
     */
    public static final String USER_AGREEMENT = SERVER_IP + "/user_agreement_partner.html";
    /**
     * 登陆
     */
    public static final String LOGIN = SERVER_IP + "/portal/api/user/login.do";
    /**
     * Combined login-or-register endpoint, separate from LOGIN and REGISTER.
     */
    public static final String LOGIN_REG = SERVER_IP + "/portal/api/user/loginOrReg.do";
    /**
     * 注册
     */
    public static final String REGISTER = SERVER_IP + "/portal/api/user/register.do";
    /**
     * 获取验证码
     */
    public static final String GET_CODE = SERVER_IP + "/portal/api/user/code.do";
    /**
     * 重置密码
     */
    public static final String RESET_PW = SERVER_IP + "/portal/api/user/resetPW.do";
    /**
     * 获取楼层信息
     */
    public static final String GET_FLOORS = SERVER_IP + "/portal/api/poi/floors.do";
    /**
     * 获取节点信息
     */
    public static final String GET_POINTS = SERVER_IP + "/portal/api/poi/points.do";
    /**
     * 下单
     */
    public static final String ORDER_ADD = SERVER_IP + "/api/order_add.do";
    /**
     * 检查当前订单状态
     */
    public static final String ORDER_STATE = SERVER_IP + "/portal/api/order/orderState.do";
    /**
     * 退出登录
     */
    public static final String LOGOUT = SERVER_IP + "/portal/api/user/logout.do";
    /**
     * 获取订单列表
     */
    public static final String GET_ORDERS = SERVER_IP + "/portal/api/order/orders.do";
    /**
     * 根据用户id获取对应的单个订单
     */
    public static final String GET_POI_ORDER = SERVER_IP + "/portal/api/order/getOrder.do";
    /**
     * 检查更新版本
     */
    public static final String GET_UPDATE_APP = SERVER_IP + "/portal/api/app/newest.do";
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = Utils.getPackageName(Utils.getContext());
    /**
     * 获取site
     */
    public static final String GET_SS_LIST = SERVER_IP + "/portal/api/poi/scenicspots.do?packageName="
            + PACKAGE_NAME;
    /**
     * 根据SiteId获得其所在的连通域ScopeList
     */
    public static final String GET_SCOPE_BY_SS_ID = SERVER_IP + "/portal/api/poi/scopes.do";
    /**
     * 获取city
     */
    public static final String GET_CITY = SERVER_IP + "/portal/api/poi/cities.do?packageName=" + PACKAGE_NAME;
    /**
     * 商城连接
     */
    public static final String SHOP_SERVER_HOST = "https://shop.travel-portal.example";
    /**
     * 商城首页
     */
    public static final String SHOP_HOME = SHOP_SERVER_HOST + "/wap.jhtml";
    /**
     * 商城登陆
     */
    public static final String SHOP_LOGIN_TOUCH = SHOP_SERVER_HOST + "/wap/login/touch.jhtml";
    /**
     * 商城购物车
     */
    public static final String SHOP_CART = SHOP_SERVER_HOST + "/wap/cart/list.jhtml";
    /**
     * 商城我的
     */
    public static final String SHOP_MEMBER = SHOP_SERVER_HOST + "/wap/member.jhtml";
    /**
     * 获取订单详情
     */
    public static final String SHOP_GET_ORDER = SHOP_SERVER_HOST + "/wap/payment/getOrder.jhtml";
    /**
     * 获得地图的详细信息
     */
    public static final String GET_MAP_DETAIL = SERVER_IP + "/portal/api/poi/map.do";
    /**
     * 激活cdkey
     */
    public static final String VERIFY_CDKEY = SERVER_IP + "/portal/api/cdkey/verify.do";
    /**
     * 使用激活过的cdkey
     */
    public static final String USE_CDKEY = SERVER_IP + "/portal/api/cdkey/use.do";
    /**
     * 公共配置接口
     */
    public static final String GET_INTER = SERVER_IP + "/portal/api/app/inter.do";
    /**
     * 优惠
     */
    public static final String PROMOTION_STATE = SERVER_IP + "/portal/api/app/inter.do";
    /**
     * 优惠
     */
    public static final String PROMOTION_URL = SERVER_IP + "/promotion/index.html";

    /**
     * 图精服务器静态文件获得场景图标
     */
    public static String getIconUrl(long ssid) {
        // Static file path keyed by scene id on the same host as SERVER_IP; for example ssid 12
        // gives "/files/12/icon/icon_0.jpg". JsonUtil.jsonToPoi builds the same icon path from
        // SERVER_IP.
        return "https://travel-portal.example/files/" + ssid + "/icon/icon_0.jpg";
    }

    /**
     * 获得场景url
     */
    public static String getDetailUrl(long ssid) {
        // Same "/files/<ssid>/" layout as getIconUrl, pointing at the scene's detail page.
        return "https://travel-portal.example/files/" + ssid + "/detail/detail.html";
    }

    /**
     * 获得场景分享详情页
     */
    public static String getShareDetailUrl(long poiId) {
        // Unlike the other file addresses, this one uses plain http and is keyed by poiId under
        // "/share/".
        return "http://travel-portal.example/share/" + poiId + "/share_1.html";
    }

    /**
     * 获得音频url
     */
    public static String getAudioUrl(long ssid) {
        // Same "/files/<ssid>/" layout, pointing at the scene's mp3 audio.
        return "https://travel-portal.example/files/" + ssid + "/audio/audio_M.mp3";
    }

    /**
     * Volatile, so the double-checked locking below publishes the fully configured client: a
     * thread reading outside the lock sees either null or the finished instance. The field is
     * public and assignable, so code outside this class can replace the client.
     */
    public static volatile OkHttpClient okHttpClient = null;

    /**
     * 获得okHttpClient单例接口
     */
    public static OkHttpClient getOkHttpClientInstance() {
        // Lock-free fast path once the client exists.
        if (okHttpClient == null) {
            synchronized (HttpUtil.class) {
                // Second check inside the lock, so threads that queued on the lock while the first
                // one built the client don't build another one.
                if (okHttpClient == null) {
                    OkHttpClient client = new OkHttpClient();
                    // ACCEPT_ALL keeps cookies from every host, so the portal and shop sessions
                    // share one persistent store.
                    client.setCookieHandler(
                            new CookieManager(new PersistentCookieStore(Utils.getContext()),
                                    CookiePolicy.ACCEPT_ALL));
                    client.setConnectTimeout(10, TimeUnit.SECONDS);
                    client.setWriteTimeout(10, TimeUnit.SECONDS);
                    client.setReadTimeout(10, TimeUnit.SECONDS);
                    // Assigned only after all settings are applied, so no thread can see a
                    // half-configured client through the volatile field.
                    okHttpClient = client;
                }
            }
        }
        return okHttpClient;
    }

    /**
     * 请求方法，自处理异常
     *
     * @param url 请求资源地址
     */
    public static Response getHttpResult(String url) {
        // Stays null if building or executing the request throws, so callers must check for null
        // before reading the body.
        Response response = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Blocks until headers arrive or a timeout hits. Under OkHttp's rules the caller owns
            // the returned body and must close it.
            response = getOkHttpClientInstance().newCall(request).execute();
        } catch (Exception e) {
            // Catches everything, including the IllegalArgumentException the builder throws for an
            // invalid URL, so nothing reaches the caller.
            FYLog.e(TAG, e);
        }
        return response;
    }


    /**
     * 请求方法，自处理异常
     *
     * @param url    请求资源地址
     * @param params 请求参数
     */
    public static Response postHttpResult(Context context, String url, Map<String, Object> params) {
        // Passing a null cookie means no manual Cookie header is added; stored cookies still apply
        // through the client's CookieManager.
        return postHttpResult(context, url, params, null);
    }


    /**
     * 请求方法，自处理异常
     *
     * @param url    请求资源地址
     * @param params 请求参数
     * @param cookie 手动加入的cookie
     */
    public static Response postHttpResult(Context context, String url, Map<String, Object> params,
                                          String cookie) {
        Response response = null;
        try {
            //设置请求的参数格式
            MediaType mMediaType =
                    MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

            //解析参数
            StringBuilder mRequestBodyBuilder = new StringBuilder();
            // Serializes params into "k=v" pairs joined by '&'. For example {"name":"a b","age":3}
            // becomes "name=a+b&age=3" or "age=3&name=a+b", depending on the map's iteration
            // order. A null map gives an empty body.
            if (params != null) {
                int count = 0;
                // Keys are cast to String; a non-String key throws ClassCastException, which is
                // caught below, and the method returns null.
                Iterator iter = params.keySet().iterator();
                while (iter.hasNext()) {
                    // 获得key
                    String key = (String) iter.next();
                    // count only grows when a pair is written, so entries skipped before the first
                    // written pair add no separator.
                    if (count > 0) {
                        mRequestBodyBuilder.append("&");
                    }
                    //解析字符串参数
                    if (params.get(key) != null && params.get(key) instanceof String) {
                        mRequestBodyBuilder.append(String.format("%s=%s", key,
                                URLEncoder.encode((String) params.get(key), "utf-8")));
                        count++;
                    }
                    //解析数字参数
                    else if (params.get(key) != null && params.get(key) instanceof Integer) {
                        mRequestBodyBuilder.append(String.format("%s=%s", key, params.get(key)));
                        count++;
                    }
                }
            }

            //增加headers
            RequestBody requestBody =
                    RequestBody.create(mMediaType, mRequestBodyBuilder.toString());
            // Starts from the shared headers, then sets the URL and POST method; an invalid URL
            // throws here and leads to a null return.
            Request.Builder builder = addHeaders(context)
                    .url(url)
                    .post(requestBody);

            //增加cookie
            if (!TextUtils.isEmpty(cookie)) {
                // Added as a raw header on top of the request; a null or empty cookie adds
                // nothing.
                builder.addHeader("Cookie", cookie);
            }
            Request request = builder.build();

            //客户端执行请求，获得返回值
            response = getOkHttpClientInstance().newCall(request).execute();
        } catch (Exception e) {
            FYLog.e(TAG, e);
        }
        return response;
    }

    /**
     * 添加网络请求公共参数
     */
    public static Request.Builder addHeaders(Context mContext) {
        // Returns a new builder on every call, so headers never pile up across requests. Callers
        // still have to set the URL and method.
        return new Request.Builder()
                .addHeader("platform", "android")
                .addHeader("version", Utils.getVersion(mContext));
    }
}
