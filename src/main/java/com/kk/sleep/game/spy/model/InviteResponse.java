package com.kk.sleep.game.spy.model;

import com.kk.sleep.model.MessageModel;

/**
 * The reply to a game invite: the chat message that carries it.
 */
public class InviteResponse {

    private MessageModel message_info;

    public MessageModel getMessage_info() {
        return message_info;
    }
}
