/*
 * Derives an uppercase hex id from the device's ANDROID_ID setting so the network can register the
 * current device as an ads test device when test mode is on.
 */
package com.quaterex.sdk.adhub.admob;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.adhub.AdHub;
import com.quaterex.sdk.util.EncryptUtils;
import com.quaterex.sdk.util.LogWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DeviceId {
    /**
     * Hashes the setting's bytes with EncryptUtils.encryptMD5ToString and upper-cases the result;
     * when the setting is null or empty it logs the miss and returns null, and the caller then
     * adds no device id.
     */
    static String getAndroidIdFromSetting(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            String sdId = EncryptUtils.encryptMD5ToString(androidId.getBytes()).toUpperCase();
            LogWrapper.log(Sdk.LOG_ADHUB, AdHub.TAG, "get device id from Settings: " + sdId);
            return sdId;
        }
        LogWrapper.log(Sdk.LOG_ADHUB, AdHub.TAG, "fail to get admob device id from Settings");
        return null;
    }

    /**
     * Builds a lowercase hex MD5 digest of the string's default-charset bytes, or returns an empty
     * string when MD5 is unavailable.
     */
    private static String md5(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
            byte[] byteData = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes ff rather
                // than ffffffff, and the loop pads single digits, so 0x0a becomes 0a.
                String hex = Integer.toHexString(0xff & byteData[i]);
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
