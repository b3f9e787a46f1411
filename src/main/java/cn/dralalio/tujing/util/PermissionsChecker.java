/*
 * Groups Android runtime permissions into named arrays for SMS, audio recording and location,
 * storage, phone and camera, and checks each one through ContextCompat.
 */
package cn.dralalio.tujing.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {


    public static String[] SMS_PERMISSION = new String[]{Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS};
    public static String[] SPEECH_RECOGNIZER_PERMISSION = new String[]{Manifest.permission
            .RECORD_AUDIO};

    public static String[] LOC_PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    /**
     * Returns true at the first denied permission; an empty argument list returns false.
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ContextCompat compares the permission with what the app currently holds.
     */
    public static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
