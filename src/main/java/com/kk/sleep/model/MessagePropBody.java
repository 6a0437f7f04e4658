/*
 * Holds the payload of a prop message: the prop's id and count, its name, logo URL, a remark and a
 * locally assembled message string. There are no defaults beyond Java's, so strings start null and
 * the id and count start at 0, and nothing checks their values.
 */
package com.kk.sleep.model;

public class MessagePropBody extends MessageBody {
    private String  comment;       // 道具对应的备注说明
    private String  prop_name;     // 道具名字
    private String  prop_logo_url; // 道具头像
    private String  message;       // 本地拼接的消息
    private int prop_id;
    /**
     * Stored as given; a zero or negative count is not rejected.
     */
    private int prop_num;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getProp_name() {
        return prop_name;
    }

    public void setProp_name(String prop_name) {
        this.prop_name = prop_name;
    }

    public String getProp_logo_url() {
        return prop_logo_url;
    }

    public void setProp_logo_url(String prop_logo_url) {
        this.prop_logo_url = prop_logo_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProp_id() {
        return prop_id;
    }

    public void setProp_id(int prop_id) {
        this.prop_id = prop_id;
    }

    public int getProp_num() {
        return prop_num;
    }

    public void setProp_num(int prop_num) {
        this.prop_num = prop_num;
    }
}
