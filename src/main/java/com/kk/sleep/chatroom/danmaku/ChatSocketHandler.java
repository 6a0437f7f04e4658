/*
 * Turns each text frame from the chat socket into room updates. onMessage parses the JSON and
 * drops everything while the RoomView is inactive. It then hands the raw text to the subclass's
 * preParse and filters out the local user's own echoes, except for the types in ALWAYS_PASS_TYPES,
 * before switching on msg_type. Some types only call a RoomView method (viewer count, title,
 * seats, loading state), while others build a ChatItem that is stamped with user_type and appended
 * to the chat at the end. The connection list and the room id value are both injected through
 * setters and handed back unchanged to BaseSocketManager, and close also empties the static
 * ChatItem pool.
 */
package com.kk.sleep.chatroom.danmaku;

import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.liveroom.GameListener;
import com.kk.sleep.liveroom.LiveRoomListener;
import com.kk.sleep.liveroom.RoomView;
import com.kk.sleep.liveroom.hero.ChatItemFactory;
import com.kk.sleep.model.GiftCategory;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.socket.BaseSocketManager;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ChatSocketHandler extends BaseSocketManager {

    /**
     * Holds the value that getRoomId reports; setStatus is the only place that writes it.
     */
    private int status;
    /**
     * Receives every parsed result. Its isActive gate is checked first on each message, and
     * instanceof checks against GameListener and LiveRoomListener change how the seat-grab types
     * are rendered.
     */
    private RoomView listener;
    /**
     * Starts empty. setConnections replaces the reference itself rather than copying, so later
     * changes the caller makes to its list are seen by getSocketConnections.
     */
    private List<SocketConnection> connections = new ArrayList<SocketConnection>();

    public ChatSocketHandler(RoomView listener) {
        this.listener = listener;
    }

    public void setConnections(List<SocketConnection> data) {
        connections = data;
    }

    @Override
    protected List<SocketConnection> getSocketConnections(int room_id) {
        return connections;
    }

    // 这些类型即使是自己发出的消息也会处理
    public static final int[] ALWAYS_PASS_TYPES = new int[] {
            10,
            11,
            9,
            3,
            4000,
            4002,
            1006,
            3003,
            7,
            5004,
            5005,
            2004,
            2005,
    };

    /**
     * Malformed JSON and the strict getJSONObject reads throw out of this method. When that
     * happens, nothing is appended for that message.
     */
    @Override
    protected void onMessage(String message) throws Exception {
        // The activity check runs before logging and before preParse, so an inactive view gets
        // nothing, not even the subclass hook.
        if (!listener.isActive()) return;
        LogUtils.debug("socket", "receiveMessage = " + message);
        JSONObject json = new JSONObject(message);
        // optInt yields 0 when the key is missing, so a message without a sender has user_id 0 and
        // is never treated as the user's own by the check below.
        int user_id = json.optInt("user_id");
        int msg_type = json.optInt("msg_type");
        int myId = SleepApplication.getInstance().getAccountId();

        ChatItem sinf = null;
        boolean is_pass = false;
        // preParse runs before the own-message filter, so the subclass also sees the local user's
        // own echoes.
        preParse(message, msg_type);

        // Linear scan over the thirteen entries; a match lets the message through even when the
        // sender is the local user.
        for (int type : ALWAYS_PASS_TYPES) {
            if (type == msg_type) {
                is_pass = true;
                break;
            }
        }

        // Example: with myId 42, a type 0 message with user_id 42 stops here. A type 3 message
        // from 42 goes on, because 3 is in the list.
        if ((user_id != 0 && user_id == myId) && !is_pass) //自己的消息不显示出来
            return;

        // Cases that only call the listener leave sinf null, and unknown types fall to default, so
        // in both situations nothing is appended at the end.
        switch (msg_type) {
            case 0:
            case 1:
            case 2:
                String msg_1 = json.optString("msg_data");
                String bubble_url = json.optString("bubble_url");//气泡url
                String user_name = json.optString("nick_name");
                String user_img = json.optString("img_url");
                String gender = json.optString("gender");

                // isNull is true both for a missing key and for an explicit JSON null, so the
                // grade is optional here and level stays null in either case.
                Grade grade3 = !json.isNull("grade") ? JsonUtils.fromJson(json.getJSONObject("grade").toString(), Grade.class) : null;
                int userStatus = json.optInt("is_anchor");
                int isGrab = json.optInt("grab_seat");
                int isInBed = json.optInt("in_bed");
                // Defaults to -1 when absent, so a missing seat is not confused with seat 0.
                int seatId = json.optInt("seat_id", -1);

                sinf = ChatItem.getVoidChatItem();
                sinf.gender = gender;
                sinf.level = grade3;
                sinf.userId = user_id;
                sinf.userName = user_name;
                sinf.userStatus = userStatus;
                sinf.msg = msg_1;
                sinf.bubble_url = bubble_url;//气泡url
                sinf.isGrab = isGrab;
                sinf.isInBed = isInBed;
                sinf.type = msg_type;
                sinf.userImg = user_img;
                sinf.seatId = seatId;
                sinf.status = 1;

                break;
            case 3://礼物消息
                int giftCount = json.optInt("numbers");
                String gift_name = json.optString("gift_name");
                String gift_gif_url = json.optString("gift_gif_url");
                String gift_img_url = json.optString("gift_img_url");
                String gift_audio_url = json.optString("gift_audio_url");
                String gift_audio_hash = json.optString("gift_audio_hash");
                String gift_gender = json.optString("gender");
                // Unlike the chat cases, grade is read with getJSONObject, which throws when the
                // key is missing or null. The exception leaves onMessage and no gift line is
                // added.
                Grade giftGrade = JsonUtils.fromJson(json.getJSONObject("grade").toString(), Grade.class);
                int flower_num = json.optInt("flower_num");
                String gift_user_img = json.optString("img_url");
                String gift_user_name = json.optString("nick_name");
                int gift_id = json.optInt("gift_id");
                int gift_gif_times = json.optInt("gift_gif_times");
                String to_nick_name = json.optString("to_nick_name");
                int to_id = json.optInt("to_id");

                sinf = ChatItem.getVoidChatItem();
                sinf.userId = user_id;
                sinf.userName = gift_user_name;
                sinf.type = msg_type;
                sinf.userImg = gift_user_img;
                sinf.gifUrl = gift_gif_url;
                sinf.level = giftGrade;
                sinf.gender = gift_gender;
                sinf.flowerCount = flower_num;
                sinf.to_nick_name = to_nick_name;
                sinf.to_id = to_id;
                // The gift's name, icon, id, audio and repeat count travel inside a
                // GiftCategory.Gift. The GIF URL, count, flower count and recipient fields sit
                // directly on the chat item.
                GiftCategory.Gift gift = new GiftCategory.Gift();
                gift.setName(gift_name);
                gift.setIcon_addr(gift_img_url);
                gift.setId(gift_id);
                gift.setAudio_hash(gift_audio_hash);
                gift.setAudio_url(gift_audio_url);
                gift.setTimes(gift_gif_times);
                sinf.gift = gift;
                sinf.count = giftCount;
                break;
            case 5:
            case 16:
                // The whole message is deserialized into a ChatItem. userId is then overwritten
                // with the local account id rather than the sender's, and the level is taken from
                // the envelope info's grade.
                sinf = JsonUtils.fromJson(message, ChatItem.class);
                sinf.type = msg_type;
                sinf.userId = myId;
                sinf.level = sinf.getEnvelope_info().getGrade();

                break;
            case 6:
                sinf = JsonUtils.fromJson(message, ChatItem.class);
                // Kept only when the local user is the envelope's sender account or its target
                // account; otherwise the method returns before anything is appended.
                if (sinf.getEnvelope_info().getAccount_id() != myId && sinf.getEnvelope_info().getTo_account_id() != myId)
                    return;
                sinf.type = msg_type;
                sinf.userId = myId;
                break;
            case 7:
                String msg = json.optString("txt");

                sinf = ChatItem.getVoidChatItem();
                // The notice count comes from "num" and the GIF from "url"; userName is blanked so
                // only the hint text carries the content.
                int numNotice = json.optInt("num");
                sinf.gifUrl = json.optString("url");
                sinf.hintmsg = msg;
                sinf.userName = "";
                sinf.type = msg_type;
                sinf.count = numNotice;
                break;
            case 8://房间人数
                int num = json.optInt("num");
                // Only the viewer count is updated; no chat line is produced.
                listener.showViewerCount(num);
                break;
            case 9:
                int egg_count = json.optInt("count");
                String egg_userName = json.optString("nick_name");
                String egg_img = json.optString("img_url");
                double time_capsule = json.optDouble("time_capsule");
                String file_name = json.optString("filename");

                // Names are HTML-encoded before going into the font tags, so a nickname such as
                // "A<b>" shows as literal text instead of markup. time_capsule is appended as a
                // double, so a value of 5 prints as "5.0".
                String hint = "<font color='#6fdefe'>" + TextUtils.htmlEncode(egg_userName) + "</font>" + "想听"
                        + "<font color='#6fdefe'>" + TextUtils.htmlEncode(file_name) + "</font>" + "怒砸" + "<font color='#6fdefe'>"
                        + time_capsule + "</font>" + "时间胶囊";

                sinf = ChatItem.getVoidChatItem();
                sinf.userId = user_id;
                sinf.userName = egg_userName;
                sinf.msg = file_name;
                sinf.count = egg_count;
                sinf.hintmsg = hint;
                sinf.time_capsule = time_capsule;
                sinf.type = msg_type;
                sinf.userImg = egg_img;
                sinf.status = 1;

                break;
            case 10://点歌审核结果
                int count = json.optInt("count");
                String user_name1 = json.optString("nick_name");
                String audioname = json.optString("filename");
                int status = json.optInt("status");

                String status1 = null;

                // Only status 2 and status 3 map to a verb for the hint text.
                switch (status) {
                    case 2:
                        status1 = "同意";
                        break;
                    case 3:
                        status1 = "拒绝";
                        break;
                }

                String hint1 = "主播" + status1 + "<font color='#6fdefe'>" + TextUtils.htmlEncode(user_name1) + "</font>"
                        + "的点歌" + "<font color='#6fdefe'>" + TextUtils.htmlEncode(audioname) + "</font>";

                sinf = ChatItem.getVoidChatItem();
                sinf.userId = user_id;
                sinf.count = count;
                sinf.userName = user_name1;
                sinf.msg = audioname;
                sinf.hintmsg = hint1;
                sinf.type = msg_type;
                sinf.userImg = null;
                sinf.status = 1;

                break;
            case 11:
                String game_user_name = json.optString("nick_name");
                String game_user_img = json.optString("img_url");
                String game_gender = json.optString("gender");
                Grade gameGrade = !json.isNull("grade") ? JsonUtils.fromJson(json.getJSONObject("grade").toString(), Grade.class) : null;
                // The game result is read from the "number" key.
                int gameResult = json.optInt("number");

                sinf = ChatItem.getVoidChatItem();
                sinf.gender = game_gender;
                sinf.level = gameGrade;
                sinf.userId = user_id;
                sinf.userName = game_user_name;
                sinf.type = msg_type;
                sinf.userImg = game_user_img;
                sinf.gameResult = gameResult;
                sinf.status = 1;
                break;
            case 14:
                int roomId = json.optInt("room_id");
                // The topic object is optional; when it is absent the description stays empty. The
                // result goes to showUserMessage together with the room id instead of becoming a
                // chat line.
                JSONObject topicJson = json.optJSONObject("topic");
                String topic_desc = "";
                if (topicJson != null) {
                    topic_desc = topicJson.optString("topic_desc");
                }
                listener.showUserMessage(roomId, topic_desc);
                break;
            case 15:
                sinf = ChatItem.getVoidChatItem();
                sinf.userName = json.optString("from_nickname");
                sinf.type = msg_type;
                break;
            case 1002:
                listener.refreshChat();
                break;
            case 1003:
            case 1004:
                String content = json.optString("msg_data");
                listener.showTitle(content);
                break;
            case 1005:
                String msg_error = json.optString("msg_data");

                listener.showError(msg_error);
                //不显示到聊天区
                break;
            case 1006://礼物连击
                String u_name_combo_gitft = json.optString("nick_name");
                String image_url = json.optString("img_url");
                int topType = json.optInt("top_type");
                int sum = json.optInt("sum");
                // The combo effect is always shown. A chat line follows only when top_type is not
                // 1, and a missing top_type reads as 0, so it also adds the line.
                listener.showGiftEffect(image_url, u_name_combo_gitft, user_id, sum);
                if (topType != 1) {
                    String oldUserName = "<font color='#6fdefe'>" + TextUtils.htmlEncode(json.optString("old_nick_name")) + "</font>";
                    String message_txt_combo_gitft = json.optString("txt");

                    String nick_name = "<font color='#6fdefe'>" + TextUtils.htmlEncode(u_name_combo_gitft) + "</font>";
                    sinf = ChatItem.getVoidChatItem();
                    // The server text carries <to_name> and <from_name> placeholders. For example,
                    // "<to_name> beat <from_name>" with nick_name "Ann" and old_nick_name "Bo"
                    // becomes both names wrapped in highlight font tags, followed by a trailing
                    // space.
                    sinf.hintmsg = message_txt_combo_gitft.replace("<to_name>", nick_name).replace("<from_name>", oldUserName) + " ";
                    sinf.userName = "";
                    sinf.type = msg_type;
                    sinf.userImg = image_url;
                }
                break;
            case 1007:
                String ms = json.optString("msg_data");
                listener.showNotice(ms);
                break;
            case 1008:
                listener.showPrompt(json.optString("msg_data"));
                break;
            case 2000:
                listener.onEnterRoom();
                break;
            case 2001:
                listener.onExitRoom();
                break;
            case 2002:
                listener.showGameLayer();
                break;
            case 2003:
                listener.hideGameLayer();
                break;
            case 2004://主播恢复
                LogUtils.debug("CommonSocketManager", "主播恢复麦");
                listener.setLoading(true);
                break;
            case 2005:
                LogUtils.debug("CommonSocketManager", "主播禁麦");
                listener.setLoading(false);
                break;
            case 3000:
            case 3001:
                String enterHint = json.optString("nick_name");
                String msg_data = json.optString("msg_data");
                String prop_url = json.optString("prop_url");

                sinf = ChatItem.getVoidChatItem();
                sinf.type = msg_type;

                if (TextUtils.isEmpty(prop_url)) {//不存在prop_url的情况，回退到原始表现形式
                    sinf.hintmsg = msg_data;
                    sinf.userName = enterHint;
                } else {
                    String prop_txt = json.optString("prop_txt");
                    String prop_logo = json.optString("prop_logo");
                    // Only the <nickname> placeholder is substituted. The prop logo becomes the
                    // item's image and the prop URL its GIF, and userName is blanked so the name
                    // appears only inside the hint.
                    sinf.hintmsg = prop_txt.replace("<nickname>", "<font color='#6fdefe'>" + TextUtils.htmlEncode(enterHint)
                            + "</font>");
                    sinf.userImg = prop_logo;
                    sinf.gifUrl = prop_url;
                    sinf.userName = "";
                }
                //直播中存储进入用户UI信息
                int wealthGrade = json.optInt("wealth_grade");
                String imageUrl = json.optString("image_url");
                sinf.enterRoomUsername = json.optString("nick_name");
                sinf.enterRoomWealthLevel = wealthGrade;
                sinf.enterRoomAvatarUrl = imageUrl;
                sinf.enterRoomUserType = json.optInt("account_type");
                break;
            case 3003:
                String u_name = json.optString("nick_name");
                String message_txt = json.optString("msg_data");
                sinf = ChatItem.getVoidChatItem();
                sinf.type = msg_type;
                sinf.userName = u_name;
                sinf.hintmsg = message_txt;
                break;
            case 3004:
                sinf = ChatItem.getVoidChatItem();
                // These types read the name from "nickname", without the underscore used by the
                // other cases.
                sinf.userName = json.optString("nickname");
                sinf.hintmsg = json.optString("msg_data");
                sinf.type = msg_type;
                break;
            case 3006:
            case 3007:
                sinf = ChatItem.getVoidChatItem();
                sinf.userName = json.optString("nickname");
                sinf.hintmsg = json.optString("msg_data");
                sinf.type = msg_type;
                break;
            case 4000:
            case 4001:
            case 4002:
                // A GameListener gets a hint in which <to_name> is the sender's nick_name and
                // <from_name> is grabed_user_name, both HTML-encoded and highlighted.
                if (listener instanceof GameListener) {
                    String p1 = "<font color='#6fdefe'>" + TextUtils.htmlEncode(json.optString("nick_name")) + "</font>";
                    String img_url = json.optString("img_url");
                    String p2;
                    p2 = "<font color='#6fdefe'>" + TextUtils.htmlEncode(json.optString("grabed_user_name")) + "</font>";
                    String message_content = json.optString("msg_data");
                    sinf = ChatItem.getVoidChatItem();
                    sinf.hintmsg = message_content.replace("<to_name>", p1).replace("<from_name>", p2) + " ";
                    sinf.userName = "";
                    sinf.type = msg_type;
                    sinf.userImg = img_url;
                }
                // For 4001 and 4002 a LiveRoomListener gets a factory-built item instead. If the
                // listener is both kinds, this item replaces the one built just above, and 4000
                // only ever produces the GameListener item.
                if (listener instanceof LiveRoomListener && (msg_type == 4002 || msg_type == 4001)) {
                    String grab_user_name = json.optString("nick_name");
                    String grab_img_url = json.optString("img_url");
                    sinf = ChatItemFactory.loveHintMessage(json.optString("msg_data"), grab_user_name, grab_img_url);
                }
                // Seats are refreshed for all three types, whatever kind of listener is attached.
                listener.refreshSeats();
                break;
            case 5000:
            case 5003:
                listener.showSeatState(user_id, 1, 1);
                break;
            case 5001:
                listener.refreshSeats();
                break;
            case 5002:
                listener.showSeatState(user_id, 1, 0);
                break;
            case 5004:
                // The chat line appears only when manager_type is 1; a missing key defaults to 0
                // and adds nothing. The seat update below still runs in either case.
                if (json.optInt("manager_type", 0) == 1) {
                    ChatItem sinf_hurry_down = ChatItem.getVoidChatItem();
                    sinf_hurry_down.userName = json.optString("nick_name");
                    sinf_hurry_down.hintmsg = json.optString("msg_data");
                    sinf_hurry_down.type = msg_type;
                    sinf = sinf_hurry_down;
                }
                listener.showSeatState(user_id, 0, 0);
                // This branch is reachable for the local user only because 5004 is in
                // ALWAYS_PASS_TYPES; the same holds for 5005 below.
                if (user_id == myId) {
                    listener.setPlaying(false);
                }
                break;
            case 5005:
                if (json.optInt("manager_type", 0) == 1) {
                    ChatItem sinf_hurry_down = ChatItem.getVoidChatItem();
                    sinf_hurry_down.userName = json.optString("nick_name");
                    sinf_hurry_down.hintmsg = json.optString("msg_data");
                    sinf_hurry_down.type = msg_type;
                    sinf = sinf_hurry_down;
                }

                if (user_id == myId) {
                    listener.setPlaying(true);
                }
                break;
            default:
                break;
        }

        // user_type is stamped on every item, whichever case built it. A type 6 item reaches this
        // point only if it was kept above.
        if (sinf != null) {
            sinf.user_type = json.optInt("user_type");
            listener.appendChatItem(sinf);
        }
    }

    /**
     * Hook called with the raw text and its type for each message of an active listener, before
     * the own-message filter and the dispatch.
     */
    public abstract void preParse(String message, int msg_type);


    @Override
    public int getRoomId() {
        // Reports the value stored by setStatus as the room id.
        return status;
    }

    @Override
    public int getPlatId() {
        // The platform id is fixed at 0 for this handler.
        return 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void close() {
        super.close();
        // Runs after the base close. ChatItem.pool is reached through the class, so clearing it
        // affects every handler, not just this one.
        ChatItem.pool.clear();
    }
}
