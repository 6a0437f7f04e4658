/*
 * Holds the reward-specific details of a system message on top of the fields it inherits from
 * MessageSysItem: who gave the reward, the gift image, the related topic, and display data such as
 * nickname, gender and avatar. Every member is a plain getter and setter pair, with no checks and
 * no logic linking one field to another.
 */
package com.kk.sleep.model;

/**
 * 系统消息条目细节信息实体类
 */
public class MessageSysItemByReward  extends MessageSysItem{

	/**
	 * TEXT equals 0, the same value every int field here holds before its setter is called.
	 */
	public static final int TEXT = 0;
	
	private String comment_content;
	private String bodyMessage;
	private int account_id;// 打赏者id
	private String gift_image_url;//礼物图片地址
	/**
	 * The field has no initializer, so it reads 0 until setUser_type is called, whatever default
	 * the remark names.
	 */
	private int user_type;// 1 听友 2 话题判断此id 是否可以查看详情 默认2
	/**
	 * setReward_type stores any int, so values outside the listed codes pass through unchanged.
	 */
	private int reward_type;// 0 打赏主播, 1 主播打赏听友, 2 打赏听友,3余额不足，主播领取失败,4 余额不足，用户打赏主播失败 ,5 主动愿意话题
	private String nickname;
	private String task_id; //话题id 必填
	private String gender;
	private int task_msg_type; //话题消息与话题 type 对应
	private String task_content;
	private String user_image_url;
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getBodyMessage() {
		return bodyMessage;
	}
	public void setBodyMessage(String bodyMessage) {
		this.bodyMessage = bodyMessage;
	}
	
	public int getAccount_id() {
		return account_id;
	}
	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}
	
	public String getGift_image_url() {
		return gift_image_url;
	}
	public void setGift_image_url(String gift_image_url) {
		this.gift_image_url = gift_image_url;
	}
	
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	
	public int getReward_type() {
		return reward_type;
	}
	public void setReward_type(int reward_type) {
		this.reward_type = reward_type;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getTask_msg_type() {
		return task_msg_type;
	}
	public void setTask_msg_type(int task_msg_type) {
		this.task_msg_type = task_msg_type;
	}
	public String getTask_content() {
		return task_content;
	}
	public void setTask_content(String task_content) {
		this.task_content = task_content;
	}
	public String getUser_image_url() {
		return user_image_url;
	}
	public void setUser_image_url(String user_image_url) {
		this.user_image_url = user_image_url;
	}
}
