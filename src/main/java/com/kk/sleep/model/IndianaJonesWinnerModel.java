/*
 * Holds one winner record with ids, a name, a float amount, a type, a gender, a logo address and
 * an end time. Every field is public except winner_gender, which can only be reached through its
 * getter and setter.
 */
package com.kk.sleep.model;

public class IndianaJonesWinnerModel{
	
	public String duobao_id;
	public int type;
	public int winner_id;
	public String winner_nickname;
	/**
	 * This is an int with a default of 0, and it is returned unchanged by getNumber_str.
	 */
	public int number_str;
	/**
	 * This is a float, so it holds about seven significant digits. For example, 1234567.89 is
	 * stored as 1234567.9.
	 */
	public float win_time_capsule;
	public int winner_type;
	private String winner_gender;
	public String winner_logo_addr;
	/**
	 * This is a long, unlike the int created_at fields elsewhere, so it can hold values beyond
	 * 2147483647 without overflowing.
	 */
	public long end_at;
	public int getNumber_str() {
		return number_str;
	}
	public void setNumber_str(int number_str) {
		this.number_str = number_str;
	}
	public String getDuobao_id() {
		return duobao_id;
	}
	public void setDuobao_id(String duobao_id) {
		this.duobao_id = duobao_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getWinner_id() {
		return winner_id;
	}
	public void setWinner_id(int winner_id) {
		this.winner_id = winner_id;
	}
	public String getWinner_nickname() {
		return winner_nickname;
	}
	public void setWinner_nickname(String winner_nickname) {
		this.winner_nickname = winner_nickname;
	}
	public int getWinner_type() {
		return winner_type;
	}
	public void setWinner_type(int winner_type) {
		this.winner_type = winner_type;
	}
	public float getWin_time_capsule() {
		return win_time_capsule;
	}
	public void setWin_time_capsule(float win_time_capsule) {
		this.win_time_capsule = win_time_capsule;
	}
	public long getEnd_at() {
		return end_at;
	}
	public void setEnd_at(long end_at) {
		this.end_at = end_at;
	}
	public String getWinner_logo_addr() {
		return winner_logo_addr;
	}
	public void setWinner_logo_addr(String winner_logo_addr) {
		this.winner_logo_addr = winner_logo_addr;
	}
	public String getWinner_gender() {
		return winner_gender;
	}
	public void setWinner_gender(String winner_gender) {
		this.winner_gender = winner_gender;
	}
	
}
