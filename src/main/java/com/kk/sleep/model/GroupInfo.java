/*
 * Holds a group's name, id, two image strings and a position. The fields are public and also have
 * getters and setters, so code can change them directly without going through any setter.
 */
package com.kk.sleep.model;

import java.io.Serializable;

/**
 * Java serialization writes all five public fields, since none of them is transient.
 */
public class GroupInfo implements Serializable{

	public String faction_name;
	public int faction_id;
	public String faction_img;
	public String faction_bg_img;
	/**
	 * This is an int that defaults to 0 when it is never set, so a stored 0 and a missing value
	 * look the same.
	 */
	public int faction_pos;
	
	public int getFaction_pos() {
		return faction_pos;
	}
	public void setFaction_pos(int faction_pos) {
		this.faction_pos = faction_pos;
	}
	public int getFaction_id() {
		return faction_id;
	}
	public void setFaction_id(int faction_id) {
		this.faction_id = faction_id;
	}
	public String getFaction_name() {
		return faction_name;
	}
	public void setFaction_name(String faction_name) {
		this.faction_name = faction_name;
	}
	public String getFaction_img() {
		return faction_img;
	}
	public void setFaction_img(String faction_img) {
		this.faction_img = faction_img;
	}
	public String getFaction_bg_img() {
		return faction_bg_img;
	}
	public void setFaction_bg_img(String faction_bg_img) {
		this.faction_bg_img = faction_bg_img;
	}

	
}
