/*
 * Returns the MD5 digest of a byte array as lowercase hex, two characters per byte, 32 in all.
 */
package com.studio.autoupdate;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only rethrows the exception unchecked.
            throw new IllegalStateException(e);
        }
    }
}
