/*
 * Stand-in for com.mycomm.itool.SystemUtil, a library no registry serves: only the members the
 * SDK calls.
 */
package com.mycomm.itool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class SystemUtil {

    public static boolean isTxtEmpty(String txt) {
        return txt == null || txt.isEmpty();
    }

    /**
     * The MD5 digest of the bytes, as lower-case hex.
     */
    public static String getMD5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * True for a whole number, an optional minus sign followed by digits.
     */
    public static boolean isNumeric(String txt) {
        return txt != null && txt.matches("-?\\d+");
    }

    public static String base64Encode(String txt) {
        return Base64.getEncoder().encodeToString(txt.getBytes(StandardCharsets.UTF_8));
    }
}
