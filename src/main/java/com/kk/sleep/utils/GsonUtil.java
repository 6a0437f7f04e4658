package com.kk.sleep.utils;

/**
 * JsonUtils under the name one caller uses.
 */
public class GsonUtil extends JsonUtils {
}
