/*
 * Returns the MD5 digest of a byte array as a 32-character lowercase hex string, or null if
 * anything throws.
 */
package cn.dralalio.tujing.util;

import java.security.MessageDigest;

public class MD5 {

    /** 小写十六进制的MD5摘要 */
    public static String getMessageDigest(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte such as -1 into 255, so "%02x" gives "ff"; zero
                // padding keeps every byte at two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
