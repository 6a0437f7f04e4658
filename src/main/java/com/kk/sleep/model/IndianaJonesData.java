/*
 * Holds one entry with an id, application state, a cost, a winner record and a list of applicant
 * entries. Fields are public alongside their getters and setters.
 */
package com.kk.sleep.model;

import java.util.List;

public class IndianaJonesData{
	
	public String duobao_id;  //夺宝id
	public int has_apply;     //当前用户是否已报名
	public int max_num;       //最大报名人数
	public String icon_addr;
	public float unit_cost;         //报名费
	/**
	 * type, name and number have no checks. number is an int that defaults to 0.
	 */
	public int type;
	public String name;
	public int number;
	/**
	 * This stays null until it is set, so readers must check it before using the winner fields.
	 */
	public IndianaJonesWinnerModel up_info;
	/**
	 * Nothing here ties the size of this list to max_num or has_apply. A list longer than max_num
	 * is stored as given.
	 */
	public List<IndianaJonesApplyModel> apply_info;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public IndianaJonesWinnerModel getUp_info() {
		return up_info;
	}
	public void setUp_info(IndianaJonesWinnerModel up_info) {
		this.up_info = up_info;
	}

	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public List<IndianaJonesApplyModel> getApply_info() {
		return apply_info;
	}
	public void setApply_info(List<IndianaJonesApplyModel> apply_info) {
		this.apply_info = apply_info;
	}
	public int getHas_apply() {
		return has_apply;
	}
	public void setHas_apply(int has_apply) {
		this.has_apply = has_apply;
	}
	public int getMax_num() {
		return max_num;
	}
	public void setMax_num(int max_num) {
		this.max_num = max_num;
	}
	public float getUnit_cost() {
		return unit_cost;
	}
	public void setUnit_cost(float unit_cost) {
		this.unit_cost = unit_cost;
	}
	public String getIcon_addr() {
		return icon_addr;
	}
	public void setIcon_addr(String icon_addr) {
		this.icon_addr = icon_addr;
	}
	public String getDuobao_id() {
		return duobao_id;
	}
	public void setDuobao_id(String duobao_id) {
		this.duobao_id = duobao_id;
	}

}
