/*
 * Pairs a result code with a GroupMsg payload; data is protected, so subclasses and same-package
 * classes can set it without setData.
 */
package com.kk.sleep.model;

/**
 * 红包发送响应
 *
 */
public class SendGroupEnvelopeResponse {

	private int code;

	protected GroupMsg data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public GroupMsg getData() {
		return data;
	}

	public void setData(GroupMsg data) {
		this.data = data;
	}
}
