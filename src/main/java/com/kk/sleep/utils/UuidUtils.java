/*
 * Returns a random UUID as 32 hex characters with its dashes removed.
 */
package com.kk.sleep.utils;

import java.util.UUID;

/**
 * UUID工具类
 */
public class UuidUtils {

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
