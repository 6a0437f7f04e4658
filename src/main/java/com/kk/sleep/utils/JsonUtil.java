package com.kk.sleep.utils;

/**
 * JsonUtils under the older name some callers use.
 */
public class JsonUtil extends JsonUtils {
}
