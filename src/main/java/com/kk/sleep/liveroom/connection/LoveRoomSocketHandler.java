/*
 * Turns love-room socket messages into calls on a LiveRoomListener. preParse first reads user_id
 * from the JSON and maps events 5000 to 5005 to onMicUpdated. Then, for event 13 only, it parses
 * the whole message as LoveRoomSocketInfo, reports seat, lock and end state, and switches on
 * subtype. Depending on subtype it appends chat items built by ChatItemFactory, refreshes the
 * chat, or reports room and live changes. The constructor's listener goes both to
 * ChatSocketHandler and to this class's own field.
 */
package com.kk.sleep.liveroom.connection;

import com.kk.sleep.chatroom.danmaku.ChatSocketHandler;
import com.kk.sleep.liveroom.LiveRoomListener;
import com.kk.sleep.liveroom.hero.ChatItemFactory;
import com.kk.sleep.liveroom.model.LoveRoomSocketInfo;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveRoomSocketHandler extends ChatSocketHandler {

    /**
     * The same listener that was handed to the superclass. Every callback in preParse goes through
     * it.
     */
    private LiveRoomListener liveRoomActivity;

    public LoveRoomSocketHandler(LiveRoomListener listener) {
        super(listener);
        this.liveRoomActivity = listener;
    }

    @Override
    public void preParse(String msg, int event) {
        LogUtils.log("love socket: " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // optInt gives 0 when user_id is missing or not a number, so the mic callbacks can
            // receive 0.
            int userId = jsonObject.optInt("user_id");
            switch (event) {
                // 5000 and 5003 send (0, 1); 5001, 5002 and 5005 send (0, 0); 5004 sends (1, 0).
                // Other events skip this switch.
                case 5000:
                case 5003:
                    liveRoomActivity.onMicUpdated(0, 1, userId);
                    break;
                case 5001:
                    liveRoomActivity.onMicUpdated(0, 0, userId);
                    break;
                case 5002:
                    liveRoomActivity.onMicUpdated(0, 0, userId);
                    break;
                case 5004:
                    liveRoomActivity.onMicUpdated(1, 0, userId);
                    break;
                case 5005:
                    liveRoomActivity.onMicUpdated(0, 0, userId);
                    break;

            }
        } catch (JSONException e) {
            // A malformed message is only logged, and execution continues to the event 13 check
            // below.
            e.printStackTrace();
        }

        // Event 13 is parsed a second time into a typed object. The seat, lock and end callbacks
        // fire for every subtype, before the subtype switch.
        if (event == 13) {
            LoveRoomSocketInfo loveSocketInfo = JsonUtils.parse(msg, LoveRoomSocketInfo.class);

            liveRoomActivity.onSeatChanged(loveSocketInfo.moment, loveSocketInfo.countdown);
            // onLockChanged gets true only when is_published is 1, and onLiveStarted runs only
            // when is_end is 1.
            liveRoomActivity.onLockChanged(loveSocketInfo.is_published == 1);
            if (loveSocketInfo.is_end == 1) liveRoomActivity.onLiveStarted();

            // A subtype with no case, such as 6 to 9, triggers nothing beyond the three calls
            // above.
            switch (loveSocketInfo.subtype) {
                case 0:
                    liveRoomActivity.refreshChat();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    ChatItem chatItem = ChatItemFactory.plainLoveMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    break;
                case 10:
                    chatItem = ChatItemFactory.loveSocketMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    liveRoomActivity.refreshChat();
                    break;
                case 11:
                    chatItem = ChatItemFactory.loveResultChosenMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    break;
                case 12:
                    ChatItem congrats = ChatItemFactory.congratsMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(congrats);
                    ChatItem matched = ChatItemFactory.matchedMessage(loveSocketInfo);
                    // matchedMessage can return null, and then only the congrats item is added.
                    if(matched != null) liveRoomActivity.appendChatItem(matched);
                    break;
                case 13:
                    chatItem = ChatItemFactory.noTargetLeaveMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    break;
                case 14:
                    chatItem = ChatItemFactory.loveLightsOutMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    liveRoomActivity.refreshChat();
                    break;
                case 15:
                    liveRoomActivity.refreshChat();
                    break;
                case 16:
                    chatItem = ChatItemFactory.loveChoiceMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    liveRoomActivity.refreshChat();
                    // onMuteChanged gets true for any non-zero is_mystic.
                    liveRoomActivity.onMuteChanged(loveSocketInfo.is_mystic != 0);
                    break;
                case 17:
                    chatItem = ChatItemFactory.loveResultNoChoiceMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    break;
                case 18:
                    liveRoomActivity.refreshChat();
                    liveRoomActivity.onLiveStarted();
                    break;
                case 19:
                    chatItem = ChatItemFactory.allLightsOutMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    liveRoomActivity.refreshChat();
                    break;
                case 20:
                case 21:
                    // Subtypes 20 and 21 pass the parsed info itself to the listener instead of
                    // building a chat item.
                    liveRoomActivity.onLoveSocketInfo(loveSocketInfo);
                    break;
                case 22:
                    liveRoomActivity.onRoomClosed();
                    break;
                case 23:
                    liveRoomActivity.onLiveStopped();
                    break;
                case 24:
                    chatItem = ChatItemFactory.secretGiftMessage(loveSocketInfo);
                    liveRoomActivity.appendChatItem(chatItem);
                    liveRoomActivity.onLoveRoomUpdated(loveSocketInfo);
                    break;
            }
        }
    }

}
