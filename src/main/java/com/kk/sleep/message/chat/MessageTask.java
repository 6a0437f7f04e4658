/*
 * Holds one queued message and an extra object; MessageManager stores the recipient user as the
 * extra for flower requests.
 */
package com.kk.sleep.message.chat;

import com.kk.sleep.model.MessageDBItem;

public class MessageTask {
	private MessageDBItem item;
	private Object extra;
	
	public MessageDBItem getItem() {
		return item;
	}
	
	public Object getExtra() {
		return extra;
	}

	public MessageTask(MessageDBItem item, Object extra) {
		this.item = item;
		this.extra = extra;
	}
	
	public MessageTask() {
	}

}
