/*
 * An account as one flat record: profile, call, balance, grade, live-room and gift data in one
 * object. Most fields are protected with a getter, and many also have a setter. Four live-room
 * flags are public ints. CloneUserDate overwrites this object's fields with another User's, so
 * existing holders of this object see the new values. clone returns a separate shallow copy. Both
 * ways share nested lists and objects rather than copying them. UserModel pairs a User with a
 * code.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * An account as the server sends it and as the user table stores it (the first group of fields);
 * the rest come only from the server.
 */
public class User implements Serializable, Cloneable {
    /**
     * The fields are protected, so subclasses and classes in this package read and write them
     * directly, bypassing the setters. getAccountId and getAccount_id both return account_id.
     */
    protected int account_id;
    protected String gender;
    protected String nickname;
    /**
     * status is a String, while audit_status is an int that has a setter but no getter.
     */
    protected String status;
    protected String emotion;
    protected String birthday;
    protected String logo_image_addr;
    protected int age;
    protected String description;
    protected int type;
    protected int audit_status;
    protected int call_num;
    protected int call_duration;
    protected String sip_username;
    protected String sip_password;
    /**
     * cost, estimate and msg_cost are floats, so amounts keep fractions with float rounding.
     */
    protected float cost;
    protected int flower_num;
    /**
     * tag, privacy_photo_info and albums are lists held by reference. A caller that changes one
     * returned by a getter changes this User's list too.
     */
    protected List<Tag> tag;
    protected String bwh;
    protected int height;
    protected String audio_addr;
    protected int audio_size;
    protected String zodiac;
    protected String bg_image_addr;
    protected String logo_thumb_image_addr;
    protected int playState;
    /**
     * All three balances (time_capsule, gold_coin, red_bean) are Strings here, whereas
     * MessageNetItem keeps time_capsule_balance and gold_coin_balance as floats. They must be
     * parsed before any arithmetic.
     */
    protected String time_capsule_balance;
    protected String gold_coin_balance;
    protected List<PrivacyPhotoInfo> privacy_photo_info;
    protected AttireInfo attire_info;
    /**
     * glamour_grade_info and wealth_grade_info are separate from the int glamour and wealth
     * fields. Setting one leaves the other unchanged.
     */
    protected Grade.GradeModel glamour_grade_info;
    protected Grade.GradeModel wealth_grade_info;
    protected String contact;
    protected int is_attention;
    protected int in_other_black;
    protected float estimate;
    protected int attention_count;
    protected int fans_count;
    protected float msg_cost;
    protected int glamour;
    protected int wealth;
    protected String family_id;
    protected String family_name;
    protected String red_bean_balance;
    protected String login_type;
    protected String openid;
    protected String open_key;
    protected String pf;
    protected int is_live;
    /**
     * room_id has only a getter, getRoom_id. It is unrelated to the private roomId field, which
     * has its own getter and setter.
     */
    protected int room_id;
    protected BtnContrller ctrl_btns;
    /**
     * The three experience values have getters only and are not computed from each other here.
     */
    protected int curLevelCurExp;
    protected int curLevelNeedExp;
    protected int upLevelNeedExp;
    protected UserDynamicInfo dynamic_info;
    protected FruitionInfo fruition_info;
    protected GiftList get_gift_sum;
    protected GiftList send_gift_sum;
    protected MyPropList my_prop_list;
    protected int sign_status;
    /**
     * ticket and record_ticket are ints, while SleepTicket reports its total as a String.
     */
    protected int ticket;
    protected int record_ticket;
    protected Undercover undercover;
    protected String family_icon_url;

    /**
     * Live-room flags of the user, 1 = yes.
     */
    public int is_ban;
    /**
     * These flags are public and have no getters or setters, so code reads and writes them
     * directly.
     */
    public int is_forbidden_mic;
    public int is_manager;
    public int is_seat;

    /**
     * roomId is separate from room_id. getRoomId and setRoomId work only on this field.
     */
    private int roomId;

    public int getAccountId() {
        return account_id;
    }

    /**
     * Returns the full logo_image_addr, not logo_thumb_image_addr.
     */
    public String getAccountAvatar() {
        return logo_image_addr;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Copies every field of user into this object, so holders of this object see the new values.
     */
    public void CloneUserDate(User user) {
        // user must not be null. Reading user.account_id throws a NullPointerException before any
        // field here has changed. Passing this object itself leaves every field as it was.
        this.account_id = user.account_id;
        this.gender = user.gender;
        this.nickname = user.nickname;
        this.status = user.status;
        this.audit_status = user.audit_status;
        this.emotion = user.emotion;
        this.birthday = user.birthday;
        this.logo_image_addr = user.logo_image_addr;
        this.age = user.age;
        this.description = user.description;
        this.type = user.type;
        this.call_num = user.call_num;
        this.call_duration = user.call_duration;
        this.sip_username = user.sip_username;
        this.sip_password = user.sip_password;
        this.cost = user.cost;
        this.flower_num = user.flower_num;
        // Lists and nested objects are copied by reference: tag, privacy_photo_info, attire_info,
        // the grade infos, ctrl_btns, dynamic_info, fruition_info, the gift sums, my_prop_list and
        // undercover. After the call both Users share them, so a change inside one shows in the
        // other.
        this.tag = user.tag;
        this.bwh = user.bwh;
        this.height = user.height;
        this.audio_addr = user.audio_addr;
        this.audio_size = user.audio_size;
        this.zodiac = user.zodiac;
        this.bg_image_addr = user.bg_image_addr;
        this.logo_thumb_image_addr = user.logo_thumb_image_addr;
        this.playState = user.playState;
        this.time_capsule_balance = user.time_capsule_balance;
        this.gold_coin_balance = user.gold_coin_balance;
        this.privacy_photo_info = user.privacy_photo_info;
        this.attire_info = user.attire_info;
        this.glamour_grade_info = user.glamour_grade_info;
        this.wealth_grade_info = user.wealth_grade_info;
        this.contact = user.contact;
        this.is_attention = user.is_attention;
        this.in_other_black = user.in_other_black;
        this.estimate = user.estimate;
        this.attention_count = user.attention_count;
        this.fans_count = user.fans_count;
        this.msg_cost = user.msg_cost;
        this.glamour = user.glamour;
        this.wealth = user.wealth;
        this.family_id = user.family_id;
        this.family_name = user.family_name;
        this.red_bean_balance = user.red_bean_balance;
        this.login_type = user.login_type;
        this.openid = user.openid;
        this.open_key = user.open_key;
        this.pf = user.pf;
        this.is_live = user.is_live;
        this.room_id = user.room_id;
        this.ctrl_btns = user.ctrl_btns;
        this.curLevelCurExp = user.curLevelCurExp;
        this.curLevelNeedExp = user.curLevelNeedExp;
        this.upLevelNeedExp = user.upLevelNeedExp;
        this.dynamic_info = user.dynamic_info;
        this.fruition_info = user.fruition_info;
        this.get_gift_sum = user.get_gift_sum;
        this.send_gift_sum = user.send_gift_sum;
        this.my_prop_list = user.my_prop_list;
        this.sign_status = user.sign_status;
        this.ticket = user.ticket;
        this.record_ticket = user.record_ticket;
        this.undercover = user.undercover;
        this.family_icon_url = user.family_icon_url;
        this.is_ban = user.is_ban;
        this.is_forbidden_mic = user.is_forbidden_mic;
        this.is_manager = user.is_manager;
        this.is_seat = user.is_seat;
        // albums is not among the copied fields, so this object keeps its own album list. Fields
        // added by a subclass are not copied either.
        this.roomId = user.roomId;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLogo_image_addr() {
        return logo_image_addr;
    }

    public void setLogo_image_addr(String logo_image_addr) {
        this.logo_image_addr = logo_image_addr;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * audit_status can be set but has no getter, so only code with field access reads it.
     */
    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public int getCall_num() {
        return call_num;
    }

    public void setCall_num(int call_num) {
        this.call_num = call_num;
    }

    public int getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(int call_duration) {
        this.call_duration = call_duration;
    }

    public String getSip_username() {
        return sip_username;
    }

    public void setSip_username(String sip_username) {
        this.sip_username = sip_username;
    }

    public String getSip_password() {
        return sip_password;
    }

    public void setSip_password(String sip_password) {
        this.sip_password = sip_password;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public List<Tag> getTag() {
        return tag;
    }

    public void setTag(List<Tag> tag) {
        this.tag = tag;
    }

    public String getBwh() {
        return bwh;
    }

    public void setBwh(String bwh) {
        this.bwh = bwh;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAudio_addr() {
        return audio_addr;
    }

    public void setAudio_addr(String audio_addr) {
        this.audio_addr = audio_addr;
    }

    public int getAudio_size() {
        return audio_size;
    }

    public void setAudio_size(int audio_size) {
        this.audio_size = audio_size;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getBg_image_addr() {
        return bg_image_addr;
    }

    public void setBg_image_addr(String bg_image_addr) {
        this.bg_image_addr = bg_image_addr;
    }

    public String getLogo_thumb_image_addr() {
        return logo_thumb_image_addr;
    }

    public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
        this.logo_thumb_image_addr = logo_thumb_image_addr;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getTime_capsule_balance() {
        return time_capsule_balance;
    }

    public void setTime_capsule_balance(String time_capsule_balance) {
        this.time_capsule_balance = time_capsule_balance;
    }

    public String getGold_coin_balance() {
        return gold_coin_balance;
    }

    public void setGold_coin_balance(String gold_coin_balance) {
        this.gold_coin_balance = gold_coin_balance;
    }

    public List<PrivacyPhotoInfo> getPrivacy_photo_info() {
        return privacy_photo_info;
    }

    public void setPrivacy_photo_info(List<PrivacyPhotoInfo> privacy_photo_info) {
        this.privacy_photo_info = privacy_photo_info;
    }

    public AttireInfo getAttire_info() {
        return attire_info;
    }

    public void setAttire_info(AttireInfo attire_info) {
        this.attire_info = attire_info;
    }

    public Grade.GradeModel getGlamour_grade_info() {
        return glamour_grade_info;
    }

    public void setGlamour_grade_info(Grade.GradeModel glamour_grade_info) {
        this.glamour_grade_info = glamour_grade_info;
    }

    public Grade.GradeModel getWealth_grade_info() {
        return wealth_grade_info;
    }

    public void setWealth_grade_info(Grade.GradeModel wealth_grade_info) {
        this.wealth_grade_info = wealth_grade_info;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getIn_other_black() {
        return in_other_black;
    }

    public void setIn_other_black(int in_other_black) {
        this.in_other_black = in_other_black;
    }

    public float getEstimate() {
        return estimate;
    }

    public void setEstimate(float estimate) {
        this.estimate = estimate;
    }

    public int getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(int attention_count) {
        this.attention_count = attention_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public float getMsg_cost() {
        return msg_cost;
    }

    public void setMsg_cost(float msg_cost) {
        this.msg_cost = msg_cost;
    }

    public int getGlamour() {
        return glamour;
    }

    public void setGlamour(int glamour) {
        this.glamour = glamour;
    }

    public int getWealth() {
        return wealth;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getRed_bean_balance() {
        return red_bean_balance;
    }

    public void setRed_bean_balance(String red_bean_balance) {
        this.red_bean_balance = red_bean_balance;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpen_key() {
        return open_key;
    }

    public void setOpen_key(String open_key) {
        this.open_key = open_key;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    /**
     * Returns room_id. getRoomId returns the separate roomId field, and the two are never synced
     * here.
     */
    public int getRoom_id() {
        return room_id;
    }

    public BtnContrller getCtrl_btns() {
        return ctrl_btns;
    }

    public int getCurLevelCurExp() {
        return curLevelCurExp;
    }

    public int getCurLevelNeedExp() {
        return curLevelNeedExp;
    }

    public int getUpLevelNeedExp() {
        return upLevelNeedExp;
    }

    public UserDynamicInfo getDynamic_info() {
        return dynamic_info;
    }

    public FruitionInfo getFruition_info() {
        return fruition_info;
    }

    public GiftList getGet_gift_sum() {
        return get_gift_sum;
    }

    public GiftList getSend_gift_sum() {
        return send_gift_sum;
    }

    public MyPropList getMy_prop_list() {
        return my_prop_list;
    }

    public int getSign_status() {
        return sign_status;
    }

    public int getTicket() {
        return ticket;
    }

    public int getRecord_ticket() {
        return record_ticket;
    }

    public Undercover getUndercover() {
        return undercover;
    }

    public String getFamily_icon_url() {
        return family_icon_url;
    }

    /**
     * albums is declared apart from the other fields and is the one field CloneUserDate leaves
     * untouched. clone still copies its reference.
     */
    private List<AlbumList.AlbumItem> albums;

    public List<AlbumList.AlbumItem> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumList.AlbumItem> albums) {
        this.albums = albums;
    }

    /**
     * Response shape for one account: code plus data. Both fields are public, so callers read them
     * directly.
     */
    public static class UserModel {
        public int code;
        public User data;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // User implements Cloneable, so Object.clone makes a shallow copy here instead of
        // throwing. The copy shares every list and nested object with this User, including albums.
        // Callers cast the result to User.
        return super.clone();
    }
}
