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

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumb_uri() {
        return thumb_uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getContent_MD5() {
        return content_MD5;
    }

    public void setContent_MD5(String content_MD5) {
        this.content_MD5 = content_MD5;
    }

    public static class CloudUriDataModel {
        public int code;
        public CloudUriData data;
    }
}
