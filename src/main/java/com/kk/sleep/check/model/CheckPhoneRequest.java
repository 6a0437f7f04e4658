/*
 * Plain holder pairing a phone number with the reason code for a verification-code request.
 */
package com.kk.sleep.check.model;

/**
 * Description : 发送验证码请求类
 */
public class CheckPhoneRequest {

	/**
	 * 手机号码
	 */
	public String contact;
	/**
	 * 请求原因
	 */
	public String reason;

	public CheckPhoneRequest(String contact, String reason){
		this.contact = contact;
		this.reason = reason;
	}
}
