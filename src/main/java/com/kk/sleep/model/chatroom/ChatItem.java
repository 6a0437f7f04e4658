/*
 * Represents one chat-room message item and keeps a shared pool of spent instances for reuse. New
 * items come only from getVoidChatItem, which takes a pooled item when one exists and otherwise
 * builds a fresh one; recycle clears every field and puts the item back in the pool. Both paths
 * touch the pool under the ChatItem.class monitor. Through the EnterInfo interface the item also
 * exposes the entering user's avatar, nickname and wealth level.
 */
package com.kk.sleep.model.chatroom;

import com.kk.sleep.chatroom.view.EnterInfoHost;
import com.kk.sleep.model.GiftCategory;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.SendLiveEnvelopeResponse;

import java.util.ArrayList;

public class ChatItem implements EnterInfoHost.EnterInfo {
    public boolean loveNeedDanmaku;
    public String msg;
    public String userName = "";
    public int userId;
    public String userImg;
    public String hintmsg;
    public int userStatus;
    public int type;
    public int seatId = -1;
    public String to_nick_name;
    public int to_id;
    public int isInBed;
    public boolean isSelf;
    public int isGrab;
    public int count;
    public int status;
    public String gender;
    public Grade level;
    public String gifUrl;
    public String audioUrl;
    public int flowerCount;
    public String audioHash;
    public String bubble_url;
    public String enterRoomAvatarUrl;
    public String enterRoomUsername;
    public int enterRoomWealthLevel;
    public int enterRoomUserType;
    public int gameResult;
    public double time_capsule;

    private SendLiveEnvelopeResponse.Data.EnvelopeInfo envelope_info;

    public int user_type;
    public GiftCategory.Gift gift;

    public static final int LOADING = 0x00;
    public static final int SUCCESS = 0x01;
    public static final int FAIL = 0x02;

    // recycled items, handed out again by getVoidChatItem()
    public static ArrayList<ChatItem> pool = new ArrayList<>();

    /**
     * Returns the oldest pooled item, at index 0, if there is one, and otherwise a new one; being
     * static synchronized, it locks ChatItem.class, the same monitor recycle takes.
     */
    public static synchronized ChatItem getVoidChatItem() {
        if (pool.size() > 0)
            return pool.remove(0);
        return new ChatItem();
    }

    /**
     * Private, so instances can be created only inside this class, through getVoidChatItem.
     */
    private ChatItem() {
    }

    public SendLiveEnvelopeResponse.Data.EnvelopeInfo getEnvelope_info() {
        return envelope_info;
    }

    public void setEnvelope_info(SendLiveEnvelopeResponse.Data.EnvelopeInfo envelope_info) {
        this.envelope_info = envelope_info;
    }

    /**
     * After this call the caller must drop every reference to the item, because the same object
     * may be handed out again; calling it twice on one item puts it in the pool twice. bubble_url
     * and the enterRoom strings are reset to an empty string, while a fresh item starts with them
     * null.
     */
    public void recycle() {
        loveNeedDanmaku = false;
        msg = null;
        userName = "";
        userId = 0;
        userImg = null;
        hintmsg = null;
        userStatus = 0;
        type = 0;
        seatId = -1;
        to_nick_name = null;
        to_id = 0;
        isInBed = 0;
        isSelf = false;
        isGrab = 0;
        count = 0;
        status = 0;
        gender = null;
        level = null;
        gifUrl = null;
        audioUrl = null;
        audioHash = null;
        flowerCount = 0;
        envelope_info = null;
        gameResult = 0;
        time_capsule = 0;
        bubble_url = "";
        enterRoomAvatarUrl = "";
        enterRoomUsername = "";
        enterRoomWealthLevel = 0;
        enterRoomUserType = 0;
        user_type = 0;
        gift = null;
        // Only the pool add is locked; the field resets above run outside it, relying on the
        // caller being the item's only user at that point.
        synchronized (ChatItem.class) {
            pool.add(this);
        }
    }

    @Override
    public int getEnterLevel() {
        return enterRoomWealthLevel;
    }

    @Override
    public String getEnterAvatarUrl() {
        return enterRoomAvatarUrl;
    }

    @Override
    public String getEnterNickname() {
        return enterRoomUsername;
    }

}
