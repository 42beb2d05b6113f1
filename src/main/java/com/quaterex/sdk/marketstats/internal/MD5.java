package com.quaterex.sdk.marketstats.internal;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for converting to hexadecimal strings.
 *
 */
public final class MD5 {

    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private MD5() {

    }

    /**
     * Returns a hexadecimal string of the given byte array.
     *
     * @param digest Binary representation of a byte array.
     * @return Hex representation of the byte array.
     */
    public static String toHexString(byte[] digest) {
        if (digest == null) return "";
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            builder.append(hexDigits[(b >> 4) & 0xF]).append(hexDigits[b & 0xF]);
        }
        return builder.toString();
    }


    /**
     * Returns the MD5 hash of the given file.
     *
     * @param file File to be hashed.
     * @return Hex representation of the file's binary data.
     * @throws IOException When the file could not be read.
     */
    public static String md5(File file) throws IOException {
        FileInputStream inputStream = null;
        FileChannel channel = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            channel = inputStream.getChannel();
            final ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(buffer);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(channel);
        }
    }

    /**
     * Returns the MD5 hash of the given string.
     *
     * @param string String to be hashed.
     * @return Hex representation of the string's UTF-8 bytes.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes("UTF-8"));
            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if(closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
