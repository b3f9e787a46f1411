/*
 * Tests that scanning a QR code holding a redeem link fills in the code and starts redemption. The
 * link is rendered as a PNG with ZXing, the redeem screen's scan is launched, the scanner activity
 * is run on that image from the intent the screen started, and the scanner's result is handed back
 * to the redeem screen as its activity result.
 */
package cn.dralalio.tujing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kaola.qrcodescanner.qrcode.QrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import cn.dralalio.tujing.testing.AppHarness;
import cn.dralalio.tujing.testing.ServerProcess;
import cn.dralalio.tujing.tujing.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CdkeyScanTest {

    @Test
    public void scannedCdkeyLinkFillsTheCode() throws Exception {
        ServerProcess.ensureStarted();
        // The code sits in the cdkey query parameter of the link, and only that value must reach
        // the field.
        File frame = qrImage("https://travel-portal.example/cdkey.html?cdkey=TJ8K3M2Q");
        CdkeyActivity cdkey = Robolectric.buildActivity(CdkeyActivity.class).setup().get();

        // scan is called directly with a null view instead of through a tap.
        cdkey.scan(null);
        Intent scan = shadowOf(cdkey).getNextStartedActivityForResult().intent;
        // The image path is added to the very intent the screen started, so the scanner activity
        // built from it can read the frame.
        scan.putExtra("stub.qr.image", frame.getPath());
        ShadowActivity scanner = shadowOf(Robolectric.buildActivity(QrCodeActivity.class, scan).create().get());
        assertEquals(Activity.RESULT_OK, scanner.getResultCode());
        // Replays the return of an activity result: the scanner's result code and data go back to
        // the redeem screen.
        shadowOf(cdkey).receiveResult(scan, scanner.getResultCode(), scanner.getResultIntent());

        assertEquals("TJ8K3M2Q", ((EditText) cdkey.findViewById(R.id.et_cdkey)).getText().toString());
        // and redeems at once: the code is verified and its spots offered for confirmation without a tap
        assertTrue(AppHarness.await(5000, () -> CdkeyActivityTest.dialogWithText("包含以下景区\n故宫博物院")));
    }

    private static File qrImage(String text) throws Exception {
        // 240 by 240 modules; native graphics mode lets the bitmap below hold real pixels and
        // compress to a real PNG.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Each set module becomes black and each clear one white, giving dark-on-light
                // contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Written to a temporary file so the scanner can open it by path.
        File file = File.createTempFile("qrframe", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
