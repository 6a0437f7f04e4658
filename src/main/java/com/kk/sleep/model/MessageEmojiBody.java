/*
 * Adds five emoji fields, each with a plain getter and setter, to the empty MessageBody. A
 * MessageBody reference therefore needs a cast to reach any of them.
 */
package com.kk.sleep.model;

public class MessageEmojiBody extends MessageBody {

	private int emoji_id;
	private int emoji_type;
	private String emoji_name;
	private String emoji_icon_addr;
	/**
	 * This field is independent of the emoji fields, and nothing here keeps it consistent with
	 * emoji_name or emoji_id.
	 */
	private String message;

	public int getEmoji_id() {
		return emoji_id;
	}

	public void setEmoji_id(int emoji_id) {
		this.emoji_id = emoji_id;
	}

	public int getEmoji_type() {
		return emoji_type;
	}

	public void setEmoji_type(int emoji_type) {
		this.emoji_type = emoji_type;
	}

	public String getEmoji_name() {
		return emoji_name;
	}

	public void setEmoji_name(String emoji_name) {
		this.emoji_name = emoji_name;
	}

	public String getEmoji_icon_addr() {
		return emoji_icon_addr;
	}

	public void setEmoji_icon_addr(String emoji_icon_addr) {
		this.emoji_icon_addr = emoji_icon_addr;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
