/*
 * Computes lowercase hex MD5 of a string's UTF-8 bytes, giving an empty string for null or empty
 * input or when the MD5 digest is not available.
 */
package com.bl.baseutils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算。
 */
public class HashUtil {

    /**
     * 32 位小写 MD5；null 或空串返回空串。
     */
    public static String md5(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it to two
                // digits, so byte -1 gives "ff" and byte 10 gives "0a"; 16 bytes make 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
