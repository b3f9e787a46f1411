/*
 * Static helpers over the private "login" preferences file, reached through Utils.getContext().
 * Every write commits synchronously before returning. Being logged in is judged only by a
 * non-empty stored user id. The user object is kept as fastjson text, and setLoginOut wipes every
 * key, including the phone and password.
 */
package cn.dralalio.tujing.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.dralalio.tujing.bean.User;
import cn.dralalio.tujing.util.Utils;

import com.alibaba.fastjson.JSON;

/**
 * 登录状态：当前用户、用户id、登录手机号和密码，保存在SharedPreferences中，重启后仍在
 */
public class LoggingService {
    private static final String PREFS = "login";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PW = "pw";

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 有用户id即为已登录 */
    public static boolean isLogging() {
        // getUserId defaults to an empty string, so a never-set or cleared id reads as logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public static void setUserId(String userId) {
        prefs().edit().putString(KEY_USER_ID, userId).commit();
    }

    /** 登录成功后保存用户，同时记下用户id和手机号 */
    public static void setUser(User user) {
        if (user == null) return;
        SharedPreferences.Editor editor = prefs().edit()
                .putString(KEY_USER, JSON.toJSONString(user))
                .putString(KEY_USER_ID, "" + user.getUserId());
        // An empty phone number on the user keeps the phone saved earlier by setLogin.
        if (!TextUtils.isEmpty(user.getPhoneNum())) editor.putString(KEY_PHONE, user.getPhoneNum());
        editor.commit();
    }

    public static User getUser() {
        String json = prefs().getString(KEY_USER, null);
        // Returns null when no user has been saved since install or since the last setLoginOut.
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    public static void setLoginOut() {
        // clear() removes the user, id, phone and password alike.
        prefs().edit().clear().commit();
    }

    public static String getLoginPhone() {
        return prefs().getString(KEY_PHONE, "");
    }

    public static void setLogin(String phone) {
        prefs().edit().putString(KEY_PHONE, phone).commit();
    }

    public static void setPw(String password) {
        prefs().edit().putString(KEY_PW, password).commit();
    }
}
