/*
 * Checks the two ways out of QrActivity: the register button starts the QR scanner for a result,
 * and filling in a username and password and then pressing the sign-in button starts HomeActivity.
 * Buttons are found by their text through CdkeyActivityTest's click helper, which is given the
 * window's decor view.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.kaola.qrcodescanner.qrcode.QrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dralalio.tujing.tujing.R;

@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {

    @Test
    public void registerOpensTheScannerAndSignInOpensHome() {
        QrActivity screen = Robolectric.buildActivity(QrActivity.class).setup().get();

        CdkeyActivityTest.click(screen.getWindow().getDecorView(), "扫码注册");
        // The scanner is started for a result, so it is read from the for-result queue and not
        // from the plain started-activity queue.
        assertEquals(QrCodeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.username)).setText("guide");
        ((EditText) screen.findViewById(R.id.password)).setText("abc12345");
        CdkeyActivityTest.click(screen.getWindow().getDecorView(), "登录");
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
