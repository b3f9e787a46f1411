/*
 * Drives the password-reset screen end to end. A new user is registered directly against the test
 * server, the screen asks for a reset code, the SMS text the server logged is placed in the Inbox
 * provider, and a change notification lets the screen fill the code field from it. After a new
 * password is submitted and the screen finishes, signing in with that password must succeed.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Random;

import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.HttpUtil;
import cn.dralalio.tujing.util.JsonUtil;
import cn.dralalio.tujing.util.Utils;

/** Password reset, with the SMS code read from the inbox into the code field. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdPhoneActivityTest {

    /** The phone's SMS store: its newest inbox message is the one set here. */
    public static class Inbox extends ContentProvider {
        /**
         * Static so the test can set the message after the provider has been created.
         */
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, selection or order, returns one row holding only the
            // body column, so any inbox read sees this text.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void codeFromTheInboxResetsThePasswordThatThenSignsIn() throws Exception {
        ServerProcess.ensureStarted();
        // A random eight-digit tail gives a new user on each run: 10000000 plus nextInt(89999999)
        // spans 10000000 to 99999998, so a draw of 0 gives 13510000000.
        String phone = "135" + (10000000 + new Random().nextInt(89999999));
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("phoneNum", phone);
        p.put("action", "login_register");
        // Registering needs a code, so one is requested first and then read back from the server's
        // SMS log.
        post(HttpUtil.GET_CODE, p);
        p.put("verifyCode", ServerProcess.lastSmsCode(phone));
        assertEquals("SUCCESS", post(HttpUtil.LOGIN_REG, p));

        // Granted before the screen starts, so its SMS reading is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        FindPwdPhoneActivity activity = Robolectric.buildActivity(FindPwdPhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.find_pwd_et_phone)).setText(phone);
        activity.findViewById(R.id.find_pwd_btn_resend).performClick();
        // Once the reset code is sent, the newest log line starts with this phone and a space.
        assertTrue(AppHarness.await(10000, () -> ServerProcess.lastSmsLine().startsWith(phone + " ")));

        // The split is limited to three fields so spaces inside the message survive; the third
        // field is the message text.
        Inbox.body = ServerProcess.lastSmsLine().split(" ", 3)[2];
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        final EditText code = (EditText) activity.findViewById(R.id.find_pwd_et_verifycode);
        // The code taken from the message must equal the one the server sent, within two seconds.
        assertTrue(AppHarness.await(2000, () -> code.getText().toString().equals(ServerProcess.lastSmsCode(phone))));

        ((EditText) activity.findViewById(R.id.find_pwd_et_pwd)).setText("new12345");
        ((EditText) activity.findViewById(R.id.find_pwd_et_repwd)).setText("new12345");
        activity.findViewById(R.id.find_pwd_btn_submit).performClick();
        // Finishing is the screen's sign that the reset went through.
        assertTrue(AppHarness.await(10000, activity::isFinishing));

        HashMap<String, Object> login = new HashMap<String, Object>();
        login.put("phoneNum", phone);
        login.put("password", "new12345");
        assertEquals("SUCCESS", post(HttpUtil.LOGIN, login));
    }

    private static String post(String url, HashMap<String, Object> params) throws Exception {
        Response response = HttpUtil.postHttpResult(Utils.getContext(), url, params);
        JSONObject reply = JsonUtil.parseObject(response.body().string());
        // Only errCode is returned; SUCCESS marks an accepted request.
        return JsonUtil.getString(reply, "errCode");
    }
}
