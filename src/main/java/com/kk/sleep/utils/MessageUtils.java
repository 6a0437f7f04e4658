package com.kk.sleep.utils;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageTextBody;
import com.kk.sleep.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Writes a notice message (call application, agreement, missed call) into the local chat with a
 * user, and tells the message list (event 18).
 */
public class MessageUtils {

    /**
     * @param content   the text of the notice as the other user reads it
     * @param myContent the text shown in my own conversation
     * @param type      message type
     * @param status    send status of the row
     */
    public static void sendMessage(String content, String myContent, User user, int type, int status) {
        int myId = SleepApplication.getInstance().getAccountId();
        MessageNetItem message = new MessageNetItem();
        message.setCreated_at((int) (System.currentTimeMillis() / 1000));
        message.setUuid(UUID.randomUUID().toString());
        message.setFrom_account_id(myId);
        message.setTo_account_id(user.getAccount_id());
        message.setType(type);
        message.setSend_status(status);
        MessageTextBody body = new MessageTextBody();
        body.setMessage(myContent);
        message.setBody(JsonUtils.toJson(body));

        MessageSetItem item = new MessageSetItem();
        item.setMy_id(myId);
        item.setAccount_id(user.getAccount_id());
        item.setNickname(user.getNickname());
        item.setGender(user.getGender());
        item.setLogo_thumb_image_addr(user.getLogo_thumb_image_addr());
        item.setLast_message(myContent);
        item.setCreated_at(message.getCreated_at());
        item.addMessage(message);
        try {
            MessageRepository.getInstance().saveMessageSet(item);
        } catch (Exception e) {
            LogUtils.e("MessageUtils", "cannot save message", e);
            return;
        }
        EventMessage event = new EventMessage(18);
        List<MessageSetItem> items = new ArrayList<>();
        items.add(item);
        event.payload = items;
        EventBusHelper.post(event);
    }
}
