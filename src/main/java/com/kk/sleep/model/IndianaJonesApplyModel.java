/*
 * Holds one applicant entry with an account id, an image address, a type and two position ints.
 * The fields are public and also have accessors.
 */
package com.kk.sleep.model;

public class IndianaJonesApplyModel{
	
	public int account_id;
	public String logo_thumb_image_addr;
	public int type;
	public int position;
	public int parentPositon;

	
	/**
	 * This is the only constructor, so every instance needs both position values up front.
	 * account_id and type start at 0, and the image address starts as null.
	 */
	public IndianaJonesApplyModel(int position, int parentPositon) {
		this.position = position;
		this.parentPositon = parentPositon;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	public int getAccount_id() {
		return account_id;
	}
	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}
	public String getLogo_thumb_image_addr() {
		return logo_thumb_image_addr;
	}
	public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
		this.logo_thumb_image_addr = logo_thumb_image_addr;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getParentPositon() {
		return parentPositon;
	} 
	public void setParentPositon(int parentPositon) {
		this.parentPositon = parentPositon;
	}
	
}
