package cn.dralalio.tujing.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.dralalio.tujing.testing.ServerProcess;

/** The stand-in server over https on the app's own host names (hosts file and trust store from the build). */
public class StubServerTest {

    private static final String API = "https://travelapp.example/portal/api/";

    @BeforeClass
    public static void start() {
        ServerProcess.ensureStarted();
    }

    @Test
    public void smsCodeSignsInAndAWrongCodeIsRefused() throws Exception {
        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        assertEquals("SUCCESS", call("user/code.do", "phoneNum=" + phone + "&action=login_register").getString("errCode"));
        String code = ServerProcess.lastSmsCode(phone);
        assertEquals("WRONG_VERIFY_CODE",
                call("user/loginOrReg.do", "phoneNum=" + phone + "&verifyCode=00000").getString("errCode"));
        JSONObject user = call("user/loginOrReg.do", "phoneNum=" + phone + "&verifyCode=" + code).getJSONObject("result");
        assertEquals(phone, user.getString("phoneNum"));
        assertFalse(user.getString("token").isEmpty());
    }

    @Test
    public void scenicSpotsAreFilteredByCity() throws Exception {
        JSONArray all = call("poi/scenicspots.do?packageName=x", null).getJSONArray("result");
        JSONArray hangzhou = call("poi/scenicspots.do?packageName=x&cityAdCode=330100", null).getJSONArray("result");
        assertEquals(4, all.size());
        assertEquals(1, hangzhou.size());
        assertEquals("西湖", hangzhou.getJSONObject(0).getString("poiName"));
    }

    @Test
    public void redeemedCdkeyIsAPaidOrderAndWorksOnce() throws Exception {
        String use = "cdkey=TJ7L2G5T&userId=10001";
        assertEquals("SUCCESS", call("cdkey/use.do", use).getString("errCode"));
        JSONArray orders = call("order/orders.do", "userId=10001").getJSONArray("result");
        JSONObject order = orders.getJSONObject(0);
        assertEquals("cdkey", order.getString("payChannel"));
        assertEquals("1", order.getString("orderState"));
        assertNotEquals("SUCCESS", call("cdkey/use.do", use).getString("errCode"));
    }

    /** A GET, or a form POST as HttpUtil.postHttpResult sends it. */
    private static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return JSON.parseObject(body);
    }
}
