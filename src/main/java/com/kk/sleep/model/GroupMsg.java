/*
 * Holds one group message: int ids, an int type and an int creation time, a GroupInfo, a
 * GroupMsgBody, a NoticeEntity and a double time_capsule. It also declares a set of int MSG_
 * constants. Accessors read and write fields directly. Only haveDice breaks the snake_case field
 * pattern and uses an is/set boolean pair.
 */
package com.kk.sleep.model;

import com.kk.sleep.group.entity.NoticeEntity;

import java.io.Serializable;

public class GroupMsg  implements Serializable{

	/**
	 * These codes run from 0 to 11 and then 13, with 12 absent. The type field is a plain int and
	 * nothing here checks that it holds one of these values, so a new constant must not reuse an
	 * existing number.
	 */
	public static final int MSG_TEXT=0;
	public static final int MSG_GIFT=1;
	public static final int MSG_BIRTHDY=2;
	public static final int MSG_CONGRESS=3;
	public static final int MSG_ENVELOPE_TYPE = 4;
	public static final int MSG_OPEN_ENVELOPE_TYPE = 5;
	public static final int MSG_INSIDE=6;
	public static final int MSG_NOTICE_DELETE=7;
	public static final int MSG_NOTICE_UPDATE=8;
	public static final int MSG_DISSOLUTION=9;
	public static final int MSG_EXIT=10;
	public static final int MSG_BAN=11;
	public static final int MSG_DICE=13;
	private GroupInfo faction_info;
	private int created_at;
	private int type;
	private String msg_id;
	private int is_at;
	private int faction_id;
	/**
	 * When notice is non-null, serializing this object also serializes the NoticeEntity, so that
	 * class must be serializable or writing fails with NotSerializableException.
	 */
	private NoticeEntity notice;
	/**
	 * This is a double here, while GroupGiftMsg holds a field of the same name as a float, so
	 * copying from GroupGiftMsg widens the value without loss.
	 */
	private double time_capsule;
	
	/**
	 * This field is package-private, unlike the other fields. It defaults to false and is not
	 * derived from type or body. Because it is not transient, it is serialized with the rest.
	 */
	boolean haveDice;
	public boolean isHaveDice() {
		return haveDice;
	}
	public void setHaveDice(boolean haveDice) {
		this.haveDice = haveDice;
	}
	private GroupMsgBody body;
	public GroupInfo getFaction_info() {
		return faction_info;
	}
	public void setFaction_info(GroupInfo faction_info) {
		this.faction_info = faction_info;
	}
	public int getCreated_at() {
		return created_at;
	}
	public void setCreated_at(int created_at) {
		this.created_at = created_at;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public int getFaction_id() {
		return faction_id;
	}
	public void setFaction_id(int faction_id) {
		this.faction_id = faction_id;
	}
	public GroupMsgBody getBody() {
		return body;
	}
	public void setBody(GroupMsgBody body) {
		this.body = body;
	}
	public NoticeEntity getNotice() {
		return notice;
	}
	public void setNotice(NoticeEntity notice) {
		this.notice = notice;
	}
	public double getTime_capsule() {
		return time_capsule;
	}
	public void setTime_capsule(double time_capsule) {
		this.time_capsule = time_capsule;
	}
}
