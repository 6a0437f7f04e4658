/*
 * Holds the content of one group message: sender fields (account id and type, nickname, gender,
 * image URL, Grade), a second set of fields prefixed to_, many gift fields, an envelope status and
 * an at list. Apart from isSend, every method is a plain getter or setter that stores or returns
 * the value as given. isSend is the only method that reaches outside the object: it reads the
 * current account id from the SleepApplication singleton each time it is called, so its answer is
 * never stored here.
 */
package com.kk.sleep.model;

import com.kk.sleep.base.SleepApplication;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this class also serializes the Grade object and the at_list when they are
 * non-null, so those objects must be serializable for writing to succeed.
 */
public class GroupMsgBody implements Serializable{

	
	private int account_type;
	private String gender;
	private String nickname;
	/**
	 * Grade's contents are not used anywhere here, and the field is returned exactly as it was
	 * set.
	 */
	private Grade grade;
	/**
	 * isSend compares this value with the current account id, so it has to be set before isSend
	 * gives a meaningful answer.
	 */
	private int account_id;
	private String image_url;
	/**
	 * msg_id, created_at, type and is_at also exist as separate fields on GroupMsg and
	 * GroupGiftMsg, and nothing here keeps those copies in step with these.
	 */
	private String msg_id;
	private int created_at;
	private int type;
	private String message;
	/**
	 * The fields prefixed to_ are scattered among the gift fields. They use the same types as the
	 * sender fields: int id and type, and String gender, nickname and image URL. Code copying one
	 * side must therefore list each of them by name.
	 */
	private int to_type;
	/**
	 * The gift fields are independent values. For example, a gift_num of 3 does not change
	 * gift_weight or gift_gif_times, since none of these is derived from another.
	 */
	private String gift_gif_addr;
	private int gift_num;
	private int gift_display_type;
	private int gift_id;
	private String gift_icon_addr;
	private int is_at;
	private int to_account_type;
	private String to_image_url;
	private String gift_name;
	private String to_gender;
	private int gift_weight;
	private String gift_micro_addr;
	private int gift_gif_times;
	/**
	 * This list reference is stored and returned as is. It is separate from is_at, and nothing
	 * here keeps is_at consistent with whether the list is empty.
	 */
	private List<String> at_list;
	private int gift_type;
	private String to_nickname;
	private int envelope_status;
	private int to_account_id;
	private int faction_pos;
	private int gift_is_rain;
	
	/**
	 * Compares the current account id with account_id numerically. For example, if the current id
	 * is 42 and account_id is 42 the result is true, and if account_id is 7 it is false. Because
	 * account_id defaults to 0, an unset body returns true only when the current id is also 0.
	 */
	public boolean isSend(){
		return SleepApplication.getInstance().getAccountId()==getAccount_id();
	}

	public int getFaction_pos() {
		return faction_pos;
	}

	public void setFaction_pos(int faction_pos) {
		this.faction_pos = faction_pos;
	}

	public String getGift_micro_addr() {
		return gift_micro_addr;
	}

	public void setGift_micro_addr(String gift_micro_addr) {
		this.gift_micro_addr = gift_micro_addr;
	}

	public int getGift_is_rain() {
		return gift_is_rain;
	}

	public void setGift_is_rain(int gift_is_rain) {
		this.gift_is_rain = gift_is_rain;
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

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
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

	public int getEnvelope_status() {
		return envelope_status;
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

}
