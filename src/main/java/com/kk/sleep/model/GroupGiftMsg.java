/*
 * Holds one group message record: a GroupInfo, a GroupMsgBody, and several int, String and list
 * fields, each behind a plain getter and setter with no checks. It has most of GroupMsg's fields
 * plus at_list. Here time_capsule is a float rather than GroupMsg's double, and there is no notice
 * or haveDice field.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape, and adding or
 * removing a field stops older serialized forms from being read back.
 */
public class GroupGiftMsg implements Serializable{

	private GroupInfo faction_info;
	private int created_at;
	private int type;
	private String msg_id;
	private int is_at;
	private int faction_id;
	private GroupMsgBody body;
	private float time_capsule;
	
	public float getTime_capsule() {
		return time_capsule;
	}
	public void setTime_capsule(float time_capsule) {
		this.time_capsule = time_capsule;
	}
	/**
	 * This field is declared between accessors, and it stays null until setAt_list is called.
	 */
	private List<String> at_list;
	 
	public List<String> getAt_list() {
		return at_list;
	}
	public void setAt_list(List<String> at_list) {
		this.at_list = at_list;
	}
	public int getIs_at() {
		return is_at;
	}
	public void setIs_at(int is_at) {
		this.is_at = is_at;
	}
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
}
