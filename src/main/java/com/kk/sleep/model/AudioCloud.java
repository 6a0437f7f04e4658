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

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent_MD5() {
        return content_MD5;
    }

    public void setContent_MD5(String content_MD5) {
        this.content_MD5 = content_MD5;
    }
}
