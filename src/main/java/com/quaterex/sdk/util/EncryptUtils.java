package com.quaterex.sdk.util;

import com.quaterex.sdk.marketstats.internal.MD5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * Upper-case hex MD5 of the data, 32 characters; empty if MD5 is unavailable.
     */
    public static String encryptMD5ToString(byte[] data) {
        try {
            return MD5.toHexString(MessageDigest.getInstance("MD5").digest(data)).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
