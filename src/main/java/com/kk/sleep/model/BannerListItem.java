/*
 * Describes one banner with a name, image URL, jump type and BannerContent, plus int constants for
 * jump_type values and string keys named after each kind.
 */
package com.kk.sleep.model;

public class BannerListItem {
    /**
     * The constants run 1 to 5 and then 7; no constant here has the value 6.
     */
    public static final int H5 = 1;
    public static final int SLEEP = 2;
    public static final int SHARE_SHEEP = 3;
    public static final int RECHARGE = 4;
    public static final int FAMILY_BANNER = 5;
    public static final int LIVE_ROOM = 7;

    /**
     * Each string has a matching int constant above except UMENT_OTHER, which has no int
     * counterpart.
     */
    public static final String UMENT_H5 = "bannerH5";
    public static final String UMENT_SLEEP = "bannerhomepage";
    public static final String UMENT_SHARE_SLEEP = "bannersharesleep";
    public static final String UMENT_RECHARGE = "bannerRecharge";
    public static final String UMENT_FAMILY_BANNER = "bannerFamily";
    public static final String UMENT_OTHER = "bannerother";
    public static final String UMENT_LIVE_ROOM = "bannerLiveRoom";

    private String e_name;
    /**
     * The field keeps the iamge_url spelling, so the getter and setter are getIamge_url and
     * setIamge_url.
     */
    private String iamge_url;
    private int jump_type;
    private BannerContent content;

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getIamge_url() {
        return iamge_url;
    }

    public void setIamge_url(String iamge_url) {
        this.iamge_url = iamge_url;
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public BannerContent getContent() {
        return content;
    }

    public void setContent(BannerContent banner) {
        this.content = banner;
    }
}
