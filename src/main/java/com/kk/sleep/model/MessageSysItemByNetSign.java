/*
 * Adds a display text, a link and an int sentinel_key to the system message for notices that open
 * a web page; TEXT is its only sub-type value, and none of the fields is validated.
 */
package com.kk.sleep.model;

/**
 * 描述: 消息网络
 */

public class MessageSysItemByNetSign  extends MessageSysItem{
	public static final int TEXT=0;
	private String bodyMessage;
	private String link;
	/**
	 * An int defaulting to 0, so an unset key reads as 0.
	 */
	private int sentinel_key;
	public String getBodyMessage() {
		return bodyMessage;
	}
	public void setBodyMessage(String bodyMessage) {
		this.bodyMessage = bodyMessage;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getSentinel_key() {
		return sentinel_key;
	}
	public void setSentinel_key(int sentinel_key) {
		this.sentinel_key = sentinel_key;
	}
}
