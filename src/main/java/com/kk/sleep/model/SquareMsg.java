/*
 * Holds one square message in a single flat class that covers several kinds of content: plain text
 * (message, message_new), sender and target profile fields, pin and flag markers, red envelope
 * state, prop entries, @-mentions and gift animation values. A reader picks out the fields that
 * matter for a given message, so most fields stay at their default 0 or null for any one message.
 * SquareConfig reuses it for pinned, welcome and history messages. GiftMessageInfoBean repeats the
 * sender fields of SquareGiftMessageInfo inside this class.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * Declares no constructor, so the implicit no-arg one leaves all numbers at 0 and all references
 * at null.
 */
public class SquareMsg {

    /**
     * The is_* markers are ints, not booleans, and a field that was never set reads the same as
     * one set to 0.
     */
    private int is_system;
    private int is_top;
    /**
     * Held as int, so no value above 2147483647 fits; no unit is set by this code.
     */
    private int created_at;
    private int type;
    private String msg_id;
    private String image_url;
    private int display_type;
    private int is_bul;
    private String nickname;
    private String gender;
    /**
     * An int here, while GiftMessageInfoBean below keeps account_id as a String.
     */
    private int account_id;
    private int account_type;
    private String to_nickname;
    private int free_square_message_num;
    private int to_type;
    private int to_account_id;
    private String to_image_url;
    private String to_gender;
    /**
     * The getter hands back the stored object as is, or null when the message carried no grade.
     */
    private Grade grade;
    private int envelope_status;
    private String message_new;
    private String message;
    /**
     * Float, so it carries about seven significant digits, the same type as
     * AccountInfoBean.red_bean in SquareConfig.
     */
    private float red_bean;
    private String prop_id;
    private String prop_logo;
    private String prop_txt;
    private String prop_url;
    private int money_type;

    private int gift_id;
    private int gift_type;
    private String gift_icon_addr;
    private int to_account_type;
    /**
     * Returned as is by getTrumpet, and null when unset.
     */
    private BigHorn trumpet;

    private String gift_gif_addr;
    private int gift_num;

    private int gift_display_type;

    private int is_at;

    private String gift_name;

    /**
     * Stays null, not empty, when unset; getAt_list returns the stored list, so caller changes
     * show here too.
     */
    private List<String> at_list;

    private int gift_weight;

    private int gift_gif_times;

    /**
     * The only field both declared and given accessors at the top of the class; it is null when
     * unset.
     */
    private GroupInfo faction;

    public GroupInfo getFaction() {
        return faction;
    }

    public void setFaction(GroupInfo faction) {
        this.faction = faction;
    }

    public float getRed_bean() {
        return red_bean;
    }

    public void setRed_bean(float red_bean) {
        this.red_bean = red_bean;
    }

    /**
     * Reads gift_micro_addr, which is declared only below this method; Java allows a field to be
     * used before its declaration inside a method body.
     */
    public String getGift_micro_addr() {
        return gift_micro_addr;
    }

    public void setGift_micro_addr(String gift_micro_addr) {
        this.gift_micro_addr = gift_micro_addr;
    }

    private String gift_micro_addr;

    /**
     * An int marker like is_top, so 0 is both its default and any value that is set to zero.
     */
    private int gift_is_rain;

    public int getGift_is_rain() {
        return gift_is_rain;
    }

    public void setGift_is_rain(int gift_is_rain) {
        this.gift_is_rain = gift_is_rain;
    }

    public BigHorn getTrumpet() {
        return trumpet;
    }

    public void setTrumpet(BigHorn trumpet) {
        this.trumpet = trumpet;
    }


    public String getProp_logo() {
        return prop_logo;
    }

    public void setProp_logo(String prop_logo) {
        this.prop_logo = prop_logo;
    }

    public String getProp_txt() {
        return prop_txt;
    }

    public void setProp_txt(String prop_txt) {
        this.prop_txt = prop_txt;
    }

    public String getProp_url() {
        return prop_url;
    }

    public void setProp_url(String prop_url) {
        this.prop_url = prop_url;
    }

    public String getProp_id() {
        return prop_id;
    }

    public void setProp_id(String prop_id) {
        this.prop_id = prop_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getIs_system() {
        return is_system;
    }

    public void setIs_system(int is_system) {
        this.is_system = is_system;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public int getIs_bul() {
        return is_bul;
    }

    public void setIs_bul(int is_bul) {
        this.is_bul = is_bul;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public String getMessage_new() {
        return message_new;
    }

    public void setMessage_new(String message_new) {
        this.message_new = message_new;
    }

    /**
     * A double here, but a String in SquareConfig.AccountInfoBean, so moving values between them
     * needs a conversion.
     */
    private double time_capsule;

    public double getTime_capsule() {
        return time_capsule;
    }

    public void setTime_capsule(double time_capsule) {
        this.time_capsule = time_capsule;
    }

    /**
     * Also found in SquareConfig.AccountInfoBean; the two copies are stored apart and nothing
     * keeps them in step.
     */
    public int getFree_square_message_num() {
        return free_square_message_num;
    }

    public void setFree_square_message_num(int free_square_message_num) {
        this.free_square_message_num = free_square_message_num;
    }

    /**
     * Getter and setter for envelope_status are split by the money_type pair but touch only their
     * own field.
     */
    public int getEnvelope_status() {
        return envelope_status;
    }

    public int getMoney_type() {
        return money_type;
    }

    public void setMoney_type(int money_type) {
        this.money_type = money_type;
    }

    public void setEnvelope_status(int envelope_status) {
        this.envelope_status = envelope_status;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }


    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }

    public int getTo_account_id() {
        return to_account_id;
    }

    public void setTo_account_id(int to_account_id) {
        this.to_account_id = to_account_id;
    }


    public String getGift_gif_addr() {
        return gift_gif_addr;
    }

    public void setGift_gif_addr(String gift_gif_addr) {
        this.gift_gif_addr = gift_gif_addr;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getGift_display_type() {
        return gift_display_type;
    }

    public void setGift_display_type(int gift_display_type) {
        this.gift_display_type = gift_display_type;
    }


    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_icon_addr() {
        return gift_icon_addr;
    }

    public void setGift_icon_addr(String gift_icon_addr) {
        this.gift_icon_addr = gift_icon_addr;
    }

    public int getTo_account_type() {
        return to_account_type;
    }

    public void setTo_account_type(int to_account_type) {
        this.to_account_type = to_account_type;
    }


    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public int getIs_at() {
        return is_at;
    }

    public void setIs_at(int is_at) {
        this.is_at = is_at;
    }

    public String getTo_image_url() {
        return to_image_url;
    }

    public void setTo_image_url(String to_image_url) {
        this.to_image_url = to_image_url;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getTo_gender() {
        return to_gender;
    }

    public void setTo_gender(String to_gender) {
        this.to_gender = to_gender;
    }

    public List<String> getAt_list() {
        return at_list;
    }

    public void setAt_list(List<String> at_list) {
        this.at_list = at_list;
    }

    /**
     * Plain int with no bound; what the value means is left to the caller.
     */
    public int getGift_weight() {
        return gift_weight;
    }

    public void setGift_weight(int gift_weight) {
        this.gift_weight = gift_weight;
    }

    public int getGift_gif_times() {
        return gift_gif_times;
    }

    public void setGift_gif_times(int gift_gif_times) {
        this.gift_gif_times = gift_gif_times;
    }


    /**
     * Static nested class holding the same sender fields as SquareGiftMessageInfo except
     * message_info; SquareMsg itself declares no field of this type.
     */
    public static class GiftMessageInfoBean {

        private int count;
        /**
         * Kept as a String here, unlike the int account_id of the outer SquareMsg, so comparing
         * the two needs a conversion.
         */
        private String account_id;
        private String logo_thumb_image_addr;
        private String gender;
        private String nickname;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getAccount_id() {
            return account_id;
        }

        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
            this.logo_thumb_image_addr = logo_thumb_image_addr;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
