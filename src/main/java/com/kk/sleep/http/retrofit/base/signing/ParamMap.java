/*
 * Collects request parameters in a map and signs them in place. sign adds a "dateline" of the
 * current Unix seconds, then concatenates each key and its value in sorted key order, then stores
 * the uppercase MD5 hex of that string under "token". Null values, and values whose string form is
 * wrapped in square brackets, are left out of the signature but stay in the map.
 */
package com.kk.sleep.http.retrofit.base.signing;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects request parameters and signs them.
 */
public class ParamMap {

    /**
     * The HashMap's iteration order does not matter, because sign sorts the keys before building
     * the string.
     */
    private Map<String, Object> params = new HashMap<>();


    /**
     * set field parameter
     * @param key parameter Key
     * @param val parameter Value
     */
    public void put(String key, Object val) {
        params.put(key, val);
    }

    public Map<String, Object> getParams() {
        // Signs the live map and returns that same map, so the caller sees dateline and token
        // added to its own entries.
        sign(params);
        return params;
    }

    /**
     * sign the parameters
     */
    public static void sign(Map<String, Object> map) {
        map.put("dateline", currentTimestamp());

        //对参数名进行排序
        List<String> keys = new ArrayList<>();
        for(String key : map.keySet()) {
            if(map.get(key)!=null) {
                String val = String.valueOf(map.get(key));
                // For example, a List whose String.valueOf gives "[1, 2]" is skipped here.
                if(val.startsWith("[") && val.endsWith("]")) {
                    continue;
                }
                keys.add(key);
            }
        }
        Collections.sort(keys);

        //拼装参数，生成计算签名的参数字符串
        StringBuilder paramsStr = new StringBuilder("");
        for(String key : keys) {
            // Example: {b=2, a=1, dateline=100} concatenates to "a1b2dateline100".
            paramsStr.append(key).append(map.get(key));
        }
        paramsStr.append("");

        //计算签名
        map.put("token", md5(paramsStr.toString()));
    }

    /**
     * Hex-encoded digest of the UTF-8 bytes, null on failure
     */
    private static String md5(String src) {
        String ret = null;
        try {
            char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            byte[] buffer = src.getBytes("utf-8");
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");

            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();

            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The shift moves the high nibble down, and & 0xf clears the sign-extended bits of
                // negative bytes; each byte yields two hex chars, so 0x3C gives "3C".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            ret = new String(str);
        } catch (Exception e) {
        }
        return ret;
    }

    private static String currentTimestamp() {
        // Whole seconds since the epoch, truncated by integer division.
        return String.valueOf(System.currentTimeMillis()/1000);
    }

}
