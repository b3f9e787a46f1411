// Stand-in for the kaola QR scanner library's scanner screen. There is no camera here: the frame is the image file
// named by the Intent extra or system property "stub.qr.image", decoded with zxing core. The text comes back as
// RESULT_OK with the "url" extra; no image or nothing decodable gives RESULT_CANCELED.
package com.kaola.qrcodescanner.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class QrCodeActivity extends Activity {

    public static final String FRAME = "stub.qr.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(FRAME);
        if (path == null) {
            path = System.getProperty(FRAME);
        }
        String text = path == null ? null : decode(path);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("url", text));
        }
        finish();
    }

    private static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            Log.w("QrCodeActivity", "nothing to decode in " + path, e);
            return null;
        }
    }
}
