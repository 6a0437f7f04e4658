/*
 * An uploaded file's location as parsed from a reply, in two forms each: uri and url for the file
 * and for its thumbnail, plus the Content-MD5. CloudUriDataModel wraps it with code.
 */
package com.kk.sleep.model;

/**
 * An uploaded file: its address, thumbnail and Content-MD5.
 */
public class CloudUriData {

    private String uri;
    private String thumb_uri;
    private String url;
    private String thumb_url;
    private String content_MD5;

    public String getUri() {
        return uri;
    }

    public String getThumb_uri() {
        return thumb_uri;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getContent_MD5() {
        return content_MD5;
    }

    public static class CloudUriDataModel {
        public int code;
        public CloudUriData data;
    }
}
