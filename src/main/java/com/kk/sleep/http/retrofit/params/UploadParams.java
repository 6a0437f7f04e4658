/*
 * Builds the signed form fields for an image upload. It reads the file, encodes its bytes into
 * Content-MD5, and adds a timestamp and fixed options before SignUtils signs the map.
 */
package com.kk.sleep.http.retrofit.params;

import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class UploadParams {

    public static Map<String, String> buildParams(String imagePath) {
        byte[] imageByte = FileUtils.readBytes(imagePath);
        String contentMd5 = SignUtils.encode(imageByte);
        Map<String, String> map = new HashMap<>();
        // Whole seconds; for example, 12345 ms becomes "12".
        map.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("Content-MD5", contentMd5);
        map.put("extName", "jpg");
        map.put("uploadThumb", "yes");
        // 1：鉴黄
        map.put("isPornCheck", "1");
        SignUtils.sign(map);
        return map;
    }
}
