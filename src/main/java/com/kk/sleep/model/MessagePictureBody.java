/*
 * Describes an image message with remote original and thumbnail addresses and their hashes, a text
 * field, a locally built uri and a local address. getAvailableAddress prefers the remote address
 * and falls back to the local one, and getImgDataIntegrity reports whether the uri has been filled
 * in.
 */
package com.kk.sleep.model;

import android.text.TextUtils;

/**
 * 描述:图片消息
 */
public class MessagePictureBody extends MessageBody {
    protected String img_addr = "";      //原图地址
    protected String thumb_img_addr = "";//缩略图地址
    protected String message = "";       //发收消息中填入此字段
    protected String uri = "";           //自己拼接的地址
    /**
     * Unlike the other string fields this one has no initializer, so it stays null until set;
     * getAvailableAddress then returns null when the matching remote address is also empty.
     */
    protected String address;            //本地地址
    protected String img_hash = "";      //原图hash值
    protected String thumb_img_hash = "";//缩略图hash值


    public String getImg_addr() {
        return img_addr;
    }

    public void setImg_addr(String img_addr) {
        this.img_addr = img_addr;
    }

    public String getThumb_img_addr() {
        return thumb_img_addr;
    }

    public void setThumb_img_addr(String thumb_img_addr) {
        this.thumb_img_addr = thumb_img_addr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg_hash() {
        return img_hash;
    }

    public void setImg_hash(String img_hash) {
        this.img_hash = img_hash;
    }

    public String getThumb_img_hash() {
        return thumb_img_hash;
    }

    public void setThumb_img_hash(String thumb_img_hash) {
        this.thumb_img_hash = thumb_img_hash;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Chooses thumb_img_addr or img_addr by isThumb; TextUtils.isEmpty treats null and "" alike,
     * so with isThumb true, thumb_img_addr "" and address set to a local path, the local path is
     * returned.
     */
    public String getAvailableAddress(boolean isThumb) {
        String available_address;
        if (isThumb) {
            available_address = TextUtils.isEmpty(thumb_img_addr) ? address : thumb_img_addr;
        } else {
            available_address = TextUtils.isEmpty(img_addr) ? address : img_addr;
        }
        return available_address;
    }

    /**
     * True only when uri is non-null and non-empty; img_addr, the local address and the hashes
     * play no part in this check.
     */
    public boolean getImgDataIntegrity() {
        return !TextUtils.isEmpty(uri);
    }

}
