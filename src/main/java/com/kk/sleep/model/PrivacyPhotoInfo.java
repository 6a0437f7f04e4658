package com.kk.sleep.model;

import java.io.Serializable;

/**
 * 隐私照片信息
 * photo_id    	String    	照片id 唯一性，要做base64编码
 * photo_addr    	String    	照片地址
 * thumb_photo_addr    	String    	缩略图地址
 * time_capsule    	float    	时间胶囊数量
 * look_count    	int    	查看的人数
 * is_look    	int    	是否查看过 0否 1是
 * status    	int    	购买照片状态 0 未购买 1 升级会员  2 支付时间胶囊 3 支付智慧币 4 领取礼物冰箱
 * created_at    	int    	照片创建时间戳
 */

public class PrivacyPhotoInfo implements Serializable{



    /**
     * Values for is_look. An unset is_look reads 0, the same as NOT_LOOK.
     */
    public static final int NOT_LOOK =0;
    public static final int LOOKED =1;
    /**
     * 照片id 唯一性，要做base64编码
     */
    private String photo_id;
    /**
     * 照片地址
     */
    private  String photo_addr;
    /**
     * 缩略图地址
     */
    private  String thumb_photo_addr;
    /**
     * 时间胶囊数量
     */
    private  float time_capsule;
    /**
     * 查看的人数
     */
    private  int look_count;
    /**
     * 是否查看过 0否 1是 从请求列表中拿出来，再请求接口
     */
    private  int is_look;
    /**
     * 购买照片状态 0 未购买 1 升级会员  2 支付时间胶囊 3 支付智慧币 4 领取礼物冰箱
     */
    private int status;

    /**
     * Seconds in an int. Multiply by 1000L, not 1000, before building a java.util.Date. For
     * example, 1600000000 * 1000 overflows int's maximum of 2147483647.
     */
    private  int created_at;//创建时间戳(单位秒)
    /**
     * Wrapper for a single photo. data is null if the response omits it.
     */
    public static class PrivacyPhotoInfoModel{
        public int code;
        public  PrivacyPhotoInfo data;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getThumb_photo_addr() {
        return thumb_photo_addr;
    }

    public void setThumb_photo_addr(String thumb_photo_addr) {
        this.thumb_photo_addr = thumb_photo_addr;
    }

    public String getPhoto_addr() {
        return photo_addr;
    }

    public void setPhoto_addr(String photo_addr) {
        this.photo_addr = photo_addr;
    }

    public float getTime_capsule() {
        return time_capsule;
    }

    public void setTime_capsule(float time_capsule) {
        this.time_capsule = time_capsule;
    }

    public int getLook_count() {
        return look_count;
    }

    public void setLook_count(int look_count) {
        this.look_count = look_count;
    }

    public int getIs_look() {
        return is_look;
    }

    public void setIs_look(int is_look) {
        this.is_look = is_look;
    }

    /**
     * Status codes 0 to 4 are plain ints, and any other value passes through unchanged.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }



}
