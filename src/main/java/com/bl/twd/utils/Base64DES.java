/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * single-line Base64. Both directions build their Cipher through cipher(), so a text must be
 * decrypted with the same key string it was encrypted with.
 */
package com.bl.twd.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密，结果为 Base64 文本。
 * 密钥由传入的密钥字符串派生：MD5(key) 的前 8 字节为 DES 密钥，后 8 字节为 CBC 向量。
 * 接口请求用请求码作密钥（encryptRequest(json, "1013")），本地文件用各自的密钥。
 */
public class Base64DES {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 接口请求体的加密
     */
    public static String encryptRequest(String data, String key) {
        return encrypt(data, key);
    }

    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
            // Surrounding whitespace is trimmed before decoding, so a trailing newline from a file
            // or a response does not break the Base64.
            byte[] bytes = cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 gives 16 bytes, exactly the 8-byte key plus the 8-byte IV; because the IV comes from
        // the key, the same text with the same key yields the same output each time.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        byte[] iv = new byte[8];
        System.arraycopy(digest, 0, keyBytes, 0, 8);
        System.arraycopy(digest, 8, iv, 0, 8);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(iv));
        return cipher;
    }
}
