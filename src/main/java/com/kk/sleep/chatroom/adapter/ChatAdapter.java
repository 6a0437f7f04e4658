/*
 * Chat list adapter that adds nothing of its own; the constructor passes context and items
 * unchanged to ChatRoomMessageAdapter.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;

import com.kk.sleep.model.chatroom.ChatItem;

import java.util.List;

public class ChatAdapter extends ChatRoomMessageAdapter {

	public ChatAdapter(Context context, List<ChatItem> chatItems) {
		super(context, chatItems);
	}
	
}
