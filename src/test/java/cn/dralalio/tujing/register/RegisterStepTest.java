/*
 * Drives RegisterActivity's three steps in one ViewFlipper (phone at child 0, SMS code at 1,
 * password at 2) against the server process. next types into a field and taps the shared next
 * button, while type only fills a field, so the repeat-password field is filled before next
 * submits the password. Phone numbers are random on each run so the server sees a new number, and
 * the code it sent is read back with ServerProcess.lastSmsCode. The first test also signs the new
 * user out through the home screen; the second gives a wrong code and expects the server's reason
 * in a dialog.
 */
package cn.dralalio.tujing.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import cn.dralalio.tujing.activity.HomeActivity;
import cn.dralalio.tujing.activity.LoginActivity2;
import cn.dralalio.tujing.activity.RegisterActivity;
import cn.dralalio.tujing.cookie.LoggingService;
import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;

/** Registration: phone → SMS code → password on one screen, with the steps' input rules. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStepTest {

    /**
     * Starts the server once, before any test in the class.
     */
    @BeforeClass
    public static void server() {
        ServerProcess.ensureStarted();
    }

    @Test
    public void newNumberRegistersAndSignsInWhileBadInputIsStopped() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final ViewFlipper steps = (ViewFlipper) activity.findViewById(R.id.reg_vf_steps);

        // Seven digits are rejected on the device, so the flipper stays on the phone step.
        next(activity, R.id.reg_phone_et_phone, "1390000");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, steps.getDisplayedChild());

        // nextInt(89999999) is 0..89999998, so the suffix is 10000000..99999998, always 8 digits,
        // and with "136" every number has 11 digits.
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        next(activity, R.id.reg_phone_et_phone, phone);
        // Moving to the code step waits for the SMS request, so the test polls for up to 10 s.
        assertTrue(AppHarness.await(10000, () -> steps.getDisplayedChild() == 1));

        // Accepting the code moves on at once, so the step is checked with no wait.
        next(activity, R.id.reg_verify_et_verifycode, ServerProcess.lastSmsCode(phone));
        assertEquals(2, steps.getDisplayedChild());

        // "abcdefgh" is letters only and breaks the two-kinds rule even though both fields match.
        type(activity, R.id.reg_setpwd_et_repwd, "abcdefgh");
        next(activity, R.id.reg_setpwd_et_pwd, "abcdefgh");
        assertEquals("密码必须包含数字，字母或者字符中的两种", ShadowToast.getTextOfLatestToast());
        // These two passwords differ only in the last digit, which is enough to fail the match
        // check.
        type(activity, R.id.reg_setpwd_et_repwd, "abc12346");
        next(activity, R.id.reg_setpwd_et_pwd, "abc12345");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // The password field still holds "abc12345" from the step before, so only the repeat field
        // changes.
        next(activity, R.id.reg_setpwd_et_repwd, "abc12345");
        ComponentName homeScreen = new ComponentName(activity, HomeActivity.class);
        // Reads started activities until the home screen appears, skipping any other screen
        // started first.
        assertTrue(AppHarness.await(10000, () -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && homeScreen.equals(started.getComponent());
        }));
        assertEquals(phone, LoggingService.getLoginPhone());

        // the new user can sign out: 我的 → 退出 → 确定
        HomeActivity mine = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The settings tab is opened first and the looper idled, so the logout view is handled
        // after the tab switch has run.
        mine.findViewById(R.id.buttom_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mine.findViewById(R.id.logout).performClick();
        // The logout confirmation dialog's ensure button does the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        // Sign-out finishes the home screen asynchronously, then must start LoginActivity2 and
        // clear the signed-in state.
        assertTrue(AppHarness.await(10000, mine::isFinishing));
        assertEquals(LoginActivity2.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LoggingService.isLogging());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersReason() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final ViewFlipper steps = (ViewFlipper) activity.findViewById(R.id.reg_vf_steps);
        String phone = "135" + (10000000 + new Random().nextInt(89999999));
        next(activity, R.id.reg_phone_et_phone, phone);
        assertTrue(AppHarness.await(10000, () -> steps.getDisplayedChild() == 1));
        // Picks a code that cannot be the one sent: "111111" if the server sent "000000", else
        // "000000".
        next(activity, R.id.reg_verify_et_verifycode, "000000".equals(ServerProcess.lastSmsCode(phone)) ? "111111" : "000000");
        // A valid, matching password leaves the code as the only thing the server can refuse at
        // the final step.
        type(activity, R.id.reg_setpwd_et_repwd, "abc12345");
        next(activity, R.id.reg_setpwd_et_pwd, "abc12345");
        // The reason is read from the message view of the latest dialog, and the poll allows for
        // no dialog yet or a dialog without that view.
        assertTrue(AppHarness.await(10000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
            return message != null && "验证码错误".equals(message.getText().toString());
        }));
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void next(RegisterActivity activity, int id, String text) {
        type(activity, id, text);
        activity.findViewById(R.id.reg_btn_next).performClick();
    }
}
