package com.norravo.ui_common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 text, as Base64 without line breaks. The key's UTF-8 bytes
     * are zero-padded to 16, 24 or 32 bytes (longer keys are cut at 32).
     *
     * @return "" if encryption fails
     */
    public static String encrypt(String key, String plain) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // A 20-byte key is padded with 4 zero bytes to 24 (AES-192); a 40-byte key is cut to
            // 32.
            int size = keyBytes.length <= 16 ? 16 : keyBytes.length <= 24 ? 24 : 32;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(keyBytes, size), "AES"));
            // PKCS5 pads up to a whole 16-byte block: 5 bytes of text give 16, and 16 bytes give
            // 32.
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
