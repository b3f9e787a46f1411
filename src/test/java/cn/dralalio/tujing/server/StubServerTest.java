package cn.dralalio.tujing.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;

import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dralalio.tujing.bean.Order;
import cn.dralalio.tujing.bean.Poi;
import cn.dralalio.tujing.bean.User;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;

/** The stand-in server over https on the app's own host names, through HttpUtil and JsonUtil. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private static final String API = "https://travelapp.example/portal/api/";

    @BeforeClass
    public static void start() {
        ServerProcess.ensureStarted();
    }

    @Test
    public void smsCodeSignsInAndAWrongCodeIsRefused() throws Exception {
        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        assertEquals("SUCCESS", errCode(call("user/code.do", "phoneNum", phone, "action", "login_register")));
        String code = ServerProcess.lastSmsCode(phone);
        assertEquals("WRONG_VERIFY_CODE", errCode(call("user/loginOrReg.do", "phoneNum", phone, "verifyCode", "00000")));
        User user = JsonUtil.getUser(JsonUtil.getResult(call("user/loginOrReg.do", "phoneNum", phone, "verifyCode", code)));
        assertEquals(phone, user.getPhoneNum());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void scenicSpotsAreFilteredByCity() throws Exception {
        List<Poi> all = JsonUtil.getPoiList(call("poi/scenicspots.do?packageName=x"));
        List<Poi> hangzhou = JsonUtil.getPoiList(call("poi/scenicspots.do?packageName=x&cityAdCode=330100"));
        assertEquals(4, all.size());
        assertEquals(1, hangzhou.size());
        assertEquals("西湖", hangzhou.get(0).getPoiName());
    }

    @Test
    public void redeemedCdkeyIsAPaidOrderAndWorksOnce() throws Exception {
        String[] use = {"cdkey", "TJ7L2G5T", "userId", "10001"};
        assertEquals("SUCCESS", errCode(call("cdkey/use.do", use)));
        Order order = JsonUtil.getOrder(JsonUtil.getResultArray(call("order/orders.do", "userId", "10001")).getJSONObject(0));
        assertEquals("cdkey", order.getPayChannel());
        assertEquals("1", order.getOrderState());
        assertNotEquals("SUCCESS", errCode(call("cdkey/use.do", use)));
    }

    /** A GET, or a form POST of key/value pairs, through HttpUtil; the body. */
    private static String call(String path, String... form) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < form.length; i += 2) {
            params.put(form[i], form[i + 1]);
        }
        Response r = form.length == 0 ? HttpUtil.getHttpResult(API + path)
                : HttpUtil.postHttpResult(RuntimeEnvironment.getApplication(), API + path, params);
        assertEquals(200, r.code());
        return r.body().string();
    }

    private static String errCode(String body) {
        return JSON.parseObject(body).getString("errCode");
    }
}
