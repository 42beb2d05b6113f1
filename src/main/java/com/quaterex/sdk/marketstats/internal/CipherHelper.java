/*
 * Encrypts text with AES/CBC using a key and IV built once from constant strings, then
 * Base64-encodes the result; since the cipher uses NoPadding, encrypt zero-fills the bytes to
 * whole blocks itself.
 */
package com.quaterex.sdk.marketstats.internal;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密帮助类
 *
 */
public class CipherHelper {

    private static final String ALGORITHM = "AES/CBC/NoPadding";

    private static String key = "YOUR_AES_KEY_16B";

    private static String iv = "1234567812345678";

    /**
     * The key's byte count in the default charset must be a valid AES key length, or init throws
     * InvalidKeyException and encrypt returns null.
     */
    private static SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "AES");

    private static IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(Charset.defaultCharset()));

    /**
     * 加密文本
     * @param text 需要加密文本
     * @return 加密后的文本，失败返回null
     */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            int blockSize = cipher.getBlockSize();
            byte[] bytes = text.getBytes(Charset.defaultCharset());
            // With a 16-byte block, 20 bytes give remainder 4 and quotient 1, so quotient becomes
            // 2 and a 32-byte array is used; exactly 32 bytes stay at 32.
            int padding = bytes.length % blockSize;
            int quotient = bytes.length / blockSize;
            final byte[] paddingBytes;
            if (padding > 0) {
                quotient++;
            }
            // The new array starts as zeros, so the padding is zero bytes with no length marker.
            paddingBytes = new byte[quotient * blockSize];
            System.arraycopy(bytes, 0, paddingBytes, 0, bytes.length);
            byte[] encrypted = cipher.doFinal(paddingBytes);
            text = new String(Base64.encode(encrypted, Base64.DEFAULT), Charset.defaultCharset());
            return text;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
