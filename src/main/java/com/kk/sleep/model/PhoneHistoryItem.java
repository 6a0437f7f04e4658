/*
 * Represents one call-history entry and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fourteen fields in a fixed order. CREATOR reads them back in that
 * same order into a new item built with the no-argument constructor. The rest is plain getters and
 * setters.
 */
package com.kk.sleep.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneHistoryItem implements Parcelable {
	/**
	 * 通话历史条目
	 */
	private int account_id;// 用户id
	private String nickname;// 昵称
	private String logo_image_addr;// 头像地址
	private int type;// 打电话方类型 1 用户 -主播 2 主播 -用户
	private int start_time;// 通话起始时间(24小时：分钟)
	private int call_time;// 打电话时间(24小时：分钟)
	private int duration;// 通话时长(int分钟)
	private String gender;// 性别
	/**
	 * Read together with type: per the remarks, only one of this field and get_gold_coin carries a
	 * real amount for a given call.
	 */
	private float pay_time_capsule;// type = 1 时,该字段有值,其余为-1
	private float get_gold_coin;// type = 2 时,该字段有值,其余为-1
	private int is_caller;// //是否是呼叫方的记录，呼叫方0,否 1
	private int created_at;// 创建时间戳(通话时间和历史记录显示用时分)
	private int is_estimate;//是否评价 1,已评价 0,未评价
	private String session_id;//用于上报评价
	public int getIs_estimate() {
		return is_estimate;
	}

	public void setIs_estimate(int is_estimate) {
		this.is_estimate = is_estimate;
	}

	public String  getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLogo_image_addr() {
		return logo_image_addr;
	}

	public void setLogo_image_addr(String logo_image_addr) {
		this.logo_image_addr = logo_image_addr;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getCall_time() {
		return call_time;
	}

	public void setCall_time(int call_time) {
		this.call_time = call_time;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getIs_caller() {
		return is_caller;
	}

	public void setIs_caller(int is_caller) {
		this.is_caller = is_caller;
	}

	/**
	 * CREATOR relies on this constructor, then fills the fields directly.
	 */
	public PhoneHistoryItem() {
		super();
	}

	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getPay_time_capsule() {
		return pay_time_capsule;
	}

	public void setPay_time_capsule(float pay_time_capsule) {
		this.pay_time_capsule = pay_time_capsule;
	}

	public float getGet_gold_coin() {
		return get_gold_coin;
	}

	public void setGet_gold_coin(float get_gold_coin) {
		this.get_gold_coin = get_gold_coin;
	}


	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCreated_at() {
		return created_at;
	}

	public void setCreated_at(int created_at) {
		this.created_at = created_at;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(account_id);
		parcel.writeString(nickname);
		parcel.writeString(logo_image_addr);
		parcel.writeInt(type);
		parcel.writeInt(start_time);
		parcel.writeInt(call_time);
		parcel.writeInt(duration);
		parcel.writeString(gender);
		parcel.writeFloat(pay_time_capsule);
		parcel.writeFloat(get_gold_coin);
		parcel.writeInt(is_caller);
		parcel.writeInt(created_at);
		parcel.writeInt(is_estimate);
		parcel.writeString(session_id);
	}

	/**
	 * Parcelable classes must expose a static CREATOR, which Android uses to rebuild items from a
	 * Parcel.
	 */
	public static final Creator<PhoneHistoryItem> CREATOR = new Creator<PhoneHistoryItem>() {
		@Override
		public PhoneHistoryItem createFromParcel(Parcel parcel) {
			PhoneHistoryItem item = new PhoneHistoryItem();
			item.account_id = parcel.readInt();
			item.nickname = parcel.readString();
			item.logo_image_addr = parcel.readString();
			item.type = parcel.readInt();
			item.start_time = parcel.readInt();
			item.call_time = parcel.readInt();
			item.duration = parcel.readInt();
			item.gender = parcel.readString();
			item.pay_time_capsule = parcel.readFloat();
			item.get_gold_coin = parcel.readFloat();
			item.is_caller = parcel.readInt();
			item.created_at = parcel.readInt();
			item.is_estimate = parcel.readInt();
			item.session_id = parcel.readString();
			return item;
		}

		@Override
		public PhoneHistoryItem[] newArray(int i) {
			return new PhoneHistoryItem[i];
		}
	};
}
