package com.kk.sleep.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signing: "token" = md5Hex(salt + sorted key/value pairs + salt), as SleepApiClient
 * signs; bracketed list values are left out of the sum.
 */
public class SignUtils {

    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    public static void sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null && value.startsWith("[") && value.endsWith("]")) {
                continue;
            }
            keys.add(key);
        }
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder(SALT);
        for (String key : keys) {
            builder.append(key).append(params.get(key));
        }
        builder.append(SALT);
        params.put("token", md5Hex(builder.toString()));
    }

    /**
     * The token of an already joined, salted parameter string.
     */
    public static String sign(String src) {
        return md5Hex(src);
    }

    public static void addSign(Map<String, String> params) {
        sign(params);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5Hex(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("utf-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Content-MD5 header value: Base64 of the MD5 digest.
     */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(byte[] data) {
        return md5(data);
    }
}
