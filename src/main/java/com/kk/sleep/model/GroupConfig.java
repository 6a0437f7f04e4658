/*
 * Carries four int settings, each with a plain setter and getter and no validation. Every field
 * starts at 0, so a stored 0 cannot be told apart from a value that was never set.
 */
package com.kk.sleep.model;

public class GroupConfig {

	private int common_create_flag;
	private int faction_flag;
	private int transfer_bean;
	private int transfer_capsule;
	
	public void setCommon_create_flag(int common_create_flag) {
		this.common_create_flag = common_create_flag;
	}

	public void setFaction_flag(int faction_flag) {
		this.faction_flag = faction_flag;
	}

	public void setTransfer_bean(int transfer_bean) {
		this.transfer_bean = transfer_bean;
	}

	public void setTransfer_capsule(int transfer_capsule) {
		this.transfer_capsule = transfer_capsule;
	}

	public int getCommon_create_flag() {
		return common_create_flag;
	}

	public int getFaction_flag() {
		return faction_flag;
	}

	public int getTransfer_bean() {
		return transfer_bean;
	}

	public int getTransfer_capsule() {
		return transfer_capsule;
	}
	
}
