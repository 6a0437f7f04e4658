package com.kk.sleep.model;

/**
 * Where an uploaded voice clip is stored, with its MD5.
 */
public class AudioCloud {

    private String url;
    private String content_MD5;

    public String getUrl() {
        return url;
    }

    public String getContent_MD5() {
        return content_MD5;
    }
}
