/*
 * Tests the password sign-in screen opened from the SMS sign-in screen. A fresh phone is first
 * registered straight through HttpUtil: a GET_CODE request, then a REGISTER request carrying the
 * code the test server logged. LoginActivity is then built from the intent the SMS screen started.
 * The test checks the local input rules by their toasts, the server's refusal of an unknown phone
 * and of a wrong password, and the clear button. It then checks that success finishes both
 * screens, stores the phone and opens home.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.Utils;

/** Password sign-in, opened from the SMS sign-in screen: input rules, wrong accounts, success closing both screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void rulesAndWrongAccountsAreRefusedAndSuccessClosesBothScreens() throws Exception {
        ServerProcess.ensureStarted();
        String phone = LoginActivity2Test.newPhone();
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("phoneNum", phone);
        p.put("action", "register");
        // Each response body is closed unread, since only the server-side registration matters.
        HttpUtil.postHttpResult(Utils.getContext(), HttpUtil.GET_CODE, p).body().close();
        // The same map is reused, so REGISTER is sent phoneNum and action as well as verifyCode
        // and password.
        p.put("verifyCode", ServerProcess.lastSmsCode(phone));
        p.put("password", "abc12345");
        HttpUtil.postHttpResult(Utils.getContext(), HttpUtil.REGISTER, p).body().close();

        LoginActivity2 sms = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        sms.findViewById(R.id.login_by_phone_pw).performClick();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(sms).getNextStartedActivity()).setup().get();

        // A blank account, a ten-digit account, a password that is three characters padded with
        // spaces and a 17-character password each break a local rule. Each case shows its toast at
        // once, so none of them waits on a request.
        login(a, " ", "abcd");
        assertTrue(ShadowToast.showedToast("请输入账号"));
        login(a, "1371100123", "abcd");
        assertTrue(ShadowToast.showedToast("账号格式不正确"));
        login(a, phone, " abc ");
        assertTrue(ShadowToast.showedToast("密码不能小于4位"));
        login(a, phone, "abcdefghijklmnopq");
        assertTrue(ShadowToast.showedToast("密码不能大于16位"));

        // Swapping the prefix gives a phone outside the range newPhone produces, so it is never
        // registered. The next attempt uses the registered phone with one wrong password
        // character.
        login(a, LoginActivity2Test.newPhone().replace("1371100", "1371199"), "abc12345");
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("手机号或密码错误")));
        // Clearing the recorded toasts keeps the second await from passing on the first refusal's
        // toast.
        ShadowToast.reset();
        login(a, phone, "abc12346");
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("手机号或密码错误")));
        assertFalse(LoggingService.isLogging());

        // The clear button must empty only the password field and leave the account in place.
        a.findViewById(R.id.ib_clear_input).performClick();
        assertEquals("", text(a, R.id.login_et_pwd));
        assertEquals(phone, text(a, R.id.login_et_account));

        login(a, phone, "abc12345");
        assertTrue(AppHarness.await(10000, a::isFinishing));
        // Success must also finish the SMS sign-in screen that opened this one.
        assertTrue(sms.isFinishing());
        assertEquals(phone, LoggingService.getLoginPhone());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(LoginActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void login(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) a.findViewById(R.id.login_et_pwd)).setText(password);
        a.findViewById(R.id.login).performClick();
    }
}
