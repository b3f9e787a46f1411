/*
 * Tests the SMS-code sign-in screen against the test server: the code request with its resend
 * countdown, the promotion-code field, refused input, sign-in ending either on home or by just
 * finishing, the agreement link, and filling the code from an inbox message. setUp starts the
 * server and grants both SMS permissions before each test. requestCode types a fresh phone, taps
 * the request button and waits until the server has logged a code for that phone.
 * ServerProcess.lastSmsCode then supplies the code to type in.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;

/** Sign-in by SMS code: code request with countdown and promotion field, the sign-in and its error messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {

    /**
     * Appends a random suffix from 1000 to 9999 to the seven-digit prefix, giving an 11-digit
     * number; for example, nextInt returning 234 gives the suffix 1234. Each run thus usually gets
     * a phone the server has not seen, though two calls match with a chance of 1 in 9000.
     */
    static String newPhone() {
        return "1371100" + (1000 + new Random().nextInt(9000));
    }

    @Before
    public void setUp() {
        ServerProcess.ensureStarted();
        // Granted before any activity is built, so a screen that checks these permissions on
        // creation finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    @Test
    public void codeSignInStoresTheUserAndOpensHome() throws Exception {
        LoginActivity2 a = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        final View promotionCode = a.findViewById(R.id.reg_setpwd_et_promotionCode1);
        assertFalse(promotionCode.isShown());
        String phone = requestCode(a);
        Button resend = (Button) a.findViewById(R.id.reg_verify_btn_resend1);
        // Right after the request the button counts down from 59 and is disabled. Idling the main
        // looper for 60 seconds runs the countdown out, after which the text resets and the button
        // is enabled again.
        assertEquals("重发(59)", resend.getText().toString());
        assertFalse(resend.isEnabled());
        // The promotion field is hidden at first and appears only after the code reply, so it is
        // polled instead of checked at once.
        assertTrue(AppHarness.await(10000, promotionCode::isShown));
        assertEquals("新用户填写推荐人的推广码，双方各得一个免费景区讲解",
                ((TextView) a.findViewById(R.id.reg_setpwd_et_promotiontext)).getText().toString());
        assertTrue(ShadowToast.showedToast("验证码已发送"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重    发", resend.getText().toString());
        assertTrue(resend.isEnabled());

        type(a, R.id.reg_setpwd_et_promotionCode1, "13900000001");
        type(a, R.id.reg_verify_et_verifycode1, ServerProcess.lastSmsCode(phone));
        a.findViewById(R.id.login).performClick();
        assertTrue(AppHarness.await(10000, a::isFinishing));
        // The phone stored in LoggingService is how this test checks that sign-in succeeded.
        assertEquals(phone, LoggingService.getLoginPhone());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputIsStoppedAndJustFinishOnlyCloses() throws Exception {
        // With login_success_action set to just_finish, the home button is gone and success must
        // finish the screen without starting anything, as the final assertNull checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity2.class)
                .putExtra("login_success_action", "just_finish");
        LoginActivity2 a = Robolectric.buildActivity(LoginActivity2.class, intent).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.home).getVisibility());
        // Seven digits fail the local phone check, so the toast appears without any request being
        // sent.
        type(a, R.id.reg_phone_et_phone1, "1371100");
        a.findViewById(R.id.reg_verify_btn_resend1).performClick();
        assertTrue(ShadowToast.showedToast("手机号码不合法"));

        String phone = requestCode(a);
        a.findViewById(R.id.login).performClick();
        assertTrue(ShadowToast.showedToast("请输入验证码"));
        // A wrong code does reach the server; the error toast is awaited because the reply is
        // asynchronous, and the user must still be signed out afterwards.
        type(a, R.id.reg_verify_et_verifycode1, "00000");
        a.findViewById(R.id.login).performClick();
        assertTrue(AppHarness.await(10000, () -> ShadowToast.showedToast("验证码错误，请检查后重试")));
        assertFalse(LoggingService.isLogging());

        type(a, R.id.reg_verify_et_verifycode1, ServerProcess.lastSmsCode(phone));
        a.findViewById(R.id.login).performClick();
        assertTrue(AppHarness.await(10000, a::isFinishing));
        assertEquals(phone, LoggingService.getLoginPhone());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void agreementOpensInH5AndHomeOpensWithoutSigningIn() throws Exception {
        LoginActivity2 a = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        // The agreement text is found by walking the whole view tree from the decor view.
        withText(a.getWindow().getDecorView(), "登录即表示同意《用户协议》").performClick();
        Intent h5 = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://travelapp.example/user_agreement.html", h5.getStringExtra("url"));

        a.findViewById(R.id.home).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(LoggingService.isLogging());
    }

    @Test
    public void inboxMessageNamingTheAppFillsTheCodeUntilTheScreenCloses() throws Exception {
        // Registers the fake SMS provider from FindPwdPhoneActivityTest under the authority sms;
        // its static body field is what the screen reads after an inbox change is notified.
        Robolectric.buildContentProvider(FindPwdPhoneActivityTest.Inbox.class).create("sms");
        ActivityController<LoginActivity2> c = Robolectric.buildActivity(LoginActivity2.class).setup();
        String phone = requestCode(c.get());
        final EditText code = (EditText) c.get().findViewById(R.id.reg_verify_et_verifycode1);

        // A message that does not name the app must be ignored, so the code field stays empty.
        inbox(c.get(), "您的快递取件码 24680");
        assertEquals("", code.getText().toString());
        // The logged SMS line is split on spaces into at most three parts, and the third part,
        // holding the rest of the line, becomes the inbox body; for example, "a b c d" yields "c
        // d", so the message text reaches the screen unchanged.
        FindPwdPhoneActivityTest.Inbox.body = ServerProcess.lastSmsLine().split(" ", 3)[2];
        c.get().getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        assertTrue(AppHarness.await(2000, () -> code.getText().toString().equals(ServerProcess.lastSmsCode(phone))));

        // After destroy the observer must be gone: a later message with another code leaves the
        // field holding the first code.
        c.pause().stop().destroy();
        inbox(c.get(), "【途经】您的验证码是 13579");
        assertEquals(ServerProcess.lastSmsCode(phone), code.getText().toString());
    }

    /**
     * Sets the fake inbox body, notifies observers of the inbox URI, and drains the main looper so
     * the screen's observer has run before the caller asserts.
     */
    private static void inbox(LoginActivity2 a, String body) {
        FindPwdPhoneActivityTest.Inbox.body = body;
        a.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a new phone, taps "获取" and waits for the server to send the code. */
    private static String requestCode(LoginActivity2 a) throws Exception {
        final String phone = newPhone();
        type(a, R.id.reg_phone_et_phone1, phone);
        a.findViewById(R.id.reg_verify_btn_resend1).performClick();
        // Polls for up to ten seconds until the server has logged a code for this exact phone; if
        // none arrives, the assertion fails the test.
        assertTrue(AppHarness.await(10000, () -> ServerProcess.lastSmsCode(phone) != null));
        return phone;
    }

    private static void type(LoginActivity2 a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search that returns the first TextView, Buttons included, whose text matches
     * exactly, or null when no view matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
