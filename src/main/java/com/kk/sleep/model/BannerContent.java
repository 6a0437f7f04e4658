package com.kk.sleep.model;

/**
 * What a banner opens, by jump_type: a page address or an id.
 */
public class BannerContent {

    private String url;
    private int id;

    public String getUrl() {
        return url;
    }

}
