/*
 * Helpers for a device identifier, AES encryption to hex, and directory creation.
 * getUniqueIdentification joins the telephony device id, ANDROID_ID and Build.SERIAL and hashes
 * the result with MD5. encrypt uses AES/CBC/PKCS5Padding with the fixed IV KEY_VI and a key taken
 * from the given string, and returns uppercase hex.
 */
package com.quaterex.sdk.marketstats.internal;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    public final static String TAG = "Statistic";

    public final static String UTF_8 = "UTF-8";

    public final static byte[] KEY_VI = new byte[]{0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8, 0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8};
    public static String getUniqueIdentification(Context context) {
        String deviceId = "";
        // A missing permission or a missing telephony service throws here; the exception is caught
        // and deviceId stays empty. A null id is appended as the text "null".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
        }
        String androidId = Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        String serialNumber = Build.SERIAL;

        StringBuilder builder = new StringBuilder();
        builder.append(deviceId).append(androidId).append(serialNumber);
        Log.d(TAG, "deviceId = " + deviceId + " , androidId = " + androidId + " , serialNumber = " + serialNumber);
        String md5Id;
        try {
            md5Id = MD5.md5(builder.toString());
        } catch (Exception e) {
            // fall back to the plain hex form of the combined ids
            try {
                md5Id = MD5.toHexString(builder.toString().getBytes(UTF_8));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                md5Id = "";
            }
        }

        Log.d(TAG, "md5 = " + md5Id);
        return md5Id;
    }

    public static String encrypt(String content, String cypher) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, cypher);
        byte[] result = cipher.doFinal(content.getBytes(UTF_8));

        return parseByte2HexStr(result);
    }

    private static Cipher getCipher(int mode, String cypher) throws Exception{
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The UTF-8 bytes of cypher are the raw key, so they must be 16, 24 or 32 bytes long; any
        // other length makes init throw, and encrypt passes that exception to its caller.
        SecretKeySpec skeySpec = new SecretKeySpec(cypher.getBytes(UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(KEY_VI);
        cipher.init(mode, skeySpec, iv);

        return cipher;
    }

    /**
     * Masking with 0xFF stops negative bytes from sign-extending, and single digits are
     * zero-padded. For example, byte -1 gives "FF" and 0x0A gives "a", which is padded to "0A".
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }


    /**
     * True if the directory exists or is created; false for null, for an existing non-directory
     * file, or if mkdirs fails.
     */
    public static boolean createOrExistsDir(final File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
