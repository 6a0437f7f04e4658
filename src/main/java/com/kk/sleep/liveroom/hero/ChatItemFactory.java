/*
 * Builds ChatItem objects for the live-room chat list, each starting from
 * ChatItem.getVoidChatItem() and filling only the fields its kind of message needs. Official
 * notices use -1 for userId and seatId, with the room's official logo and grade name. Items about
 * the current user read that user from SleepApplication, using the glamour grade when the user
 * type is 1 and the wealth grade otherwise. Love-room builders turn a LoveRoomSocketInfo into hint
 * text with nicknames wrapped by colorText, and copy any media URLs through applyMediaUrls or
 * applyGifUrl. No state is kept between calls.
 */
package com.kk.sleep.liveroom.hero;

import android.text.TextUtils;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.liveroom.model.LoveRoomSocketInfo;
import com.kk.sleep.model.GiftCategory;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.model.chatroom.RoomInfo;

public class ChatItemFactory {
    /**
     * 生成官方公告消息
     */
    public static ChatItem officialTip(RoomInfo roomInfo, boolean isHost) {
        ChatItem item = ChatItem.getVoidChatItem();
        item.userName = "哄你小助手";
        item.userImg = roomInfo.offical_logo;
        item.type = 0;
        // The fixed text depends only on isHost: viewers get the chat-rules warning, and the host
        // gets the reminder to keep the small room orderly.
        if (!isHost) {
            item.msg = "亲爱的用户，哄你官方倡导绿色聊天，对直播消息进行24小时在线巡查，任何传播违法、低俗、暴力等不良信息，将封号处理";
        } else {
            item.msg = "亲爱的主播，你已开启语音小房间，务必保证房间的文明秩序，如果房间内有违规行为，一经举报被核实，小房间将会被关闭甚至被封号。";
        }
        // A userId and seatId of -1 tie the item to no real account or seat.
        item.userId = -1;
        // Only the grade name is set, taken from offical_grade; no other Grade field is filled
        // here.
        Grade grade = new Grade();
        grade.setName(roomInfo.offical_grade);
        item.seatId = -1;
        item.level = grade;
        item.status = 1;
        return item;
    }

    /**
     * 生成官方公告消息
     */
    public static ChatItem officialMessage(RoomInfo roomInfo, String message) {
        // Fills the same fields as officialTip, but the text is the caller's message rather than a
        // fixed notice.
        ChatItem item = ChatItem.getVoidChatItem();
        item.userName = "哄你小助手";
        item.userImg = roomInfo.offical_logo;
        item.type = 0;
        item.msg = message;
        item.userId = -1;
        Grade grade = new Grade();
        grade.setName(roomInfo.offical_grade);
        item.seatId = -1;
        item.level = grade;
        item.status = 1;
        return item;
    }

    /**
     * 生成进房提示消息
     */
    public static ChatItem enterRoomMessage(RoomInfo roomInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        // Falls back to the plain hint when enter_msg is null or its prop_url is null or empty;
        // otherwise the entry prop's text, logo and animation URL are used.
        if (roomInfo.enter_msg == null || TextUtils.isEmpty(roomInfo.enter_msg.prop_url)) {
            item.userName = SleepApplication.getInstance().getCurrentUser().getNickname();
            item.type = 3000;
            item.hintmsg = "被吸引进了房间";
        } else {
            RoomInfo.EnterInfo enterInfo = roomInfo.enter_msg;
            final User user = SleepApplication.getInstance().getCurrentUser();
            String nickname = colorText(user.getNickname());
            // prop_txt must be non-null. Each "<nickname>" in it is replaced by the colored
            // nickname, so "<nickname> joined" becomes "<font color='#6fdefe'>X</font> joined",
            // where X is the nickname.
            item.hintmsg = enterInfo.prop_txt.replace("<nickname>", nickname);
            item.userImg = enterInfo.prop_logo;
            item.gifUrl = enterInfo.prop_url;
            // userName is empty because the nickname is already embedded in hintmsg.
            item.userName = "";
            item.type = 3000;
        }
        // The enterRoom fields are filled only when the user type is not 1, and they read the
        // wealth grade, so the wealth grade info must be non-null for those users.
        User user = SleepApplication.getInstance().getCurrentUser();
        if (user.getType() != 1) {
            item.enterRoomUsername = user.getNickname();
            item.enterRoomWealthLevel = user.getWealth_grade_info().curr_wealth_grade.getGrade();
            item.enterRoomAvatarUrl = user.getLogo_thumb_image_addr();
        }
        return item;
    }

    /**
     * 生成自己的提示消息
     */
    public static ChatItem selfHintMessage(String msg) {
        ChatItem item = ChatItem.getVoidChatItem();
        final User user = SleepApplication.getInstance().getCurrentUser();
        // Type 1 users are ranked by glamour grade and all others by wealth grade; whichever grade
        // info is chosen must be non-null.
        final Grade grade = (user.getType() == 1) ? user.getGlamour_grade_info().curr_glamour_grade : user.getWealth_grade_info().curr_wealth_grade;

        final String gender = user.getGender();

        item.userId = user.getAccountId();
        item.userName = user.getNickname();
        item.userImg = user.getLogo_image_addr();
        item.userStatus = 1;
        item.level = grade;
        item.user_type = SleepApplication.getInstance().getCurrentUser().getType();
        item.gender = gender;
        item.type = 2;
        // userName is assigned again from the same current user, so it holds the same nickname as
        // above.
        item.userName = SleepApplication.getInstance().getCurrentUser().getNickname();
        item.hintmsg = msg;
        // The status here is 0, while the notice and own-chat items set it to 1.
        item.status = 0;
        return item;
    }

    /**
     * 生成自己发送弹幕文本消息
     */
    public static ChatItem selfChatMessage(String message, int seatId, int inBedAccountId, boolean isOnline) {
        ChatItem item = ChatItem.getVoidChatItem();
        final User user = SleepApplication.getInstance().getCurrentUser();
        final int accountId = user.getAccountId();
        final String nickname = user.getNickname();
        final String logo = user.getLogo_image_addr();
        final Grade grade = (user.getType() == 1) ? user.getGlamour_grade_info().curr_glamour_grade : user.getWealth_grade_info().curr_wealth_grade;
        final String gender = user.getGender();

        item.userId = accountId;
        item.userName = nickname;
        item.userImg = logo;
        // userStatus is set only when isOnline is true; otherwise it keeps whatever
        // getVoidChatItem gave it.
        if (isOnline) {
            item.userStatus = 1;
        }

        // Any seatId other than -1 counts as holding a seat.
        item.isGrab = (seatId != -1) ? 1 : 0;
        item.seatId = seatId;
        // isInBed is 1 only when inBedAccountId is non-zero and equals the user's account; an
        // inBedAccountId of 0 always gives 0.
        item.isInBed = (inBedAccountId != 0 && inBedAccountId == accountId) ? 1 : 0;
        item.msg = message;
        // Type 1 marks the user's own chat text. otherChatMessage fills the same fields with type
        // 0 and does not set status.
        item.type = 1;

        item.isSelf = true;
        item.level = grade;
        item.gender = gender;
        item.status = 1;
        item.user_type = SleepApplication.getInstance().getCurrentUser().getType();
        return item;
    }

    /**
     * 以当前用户身份生成普通文本消息
     */
    public static ChatItem otherChatMessage(String message, int seatId, int inBedAccountId, boolean isOnline) {
        ChatItem item = ChatItem.getVoidChatItem();
        final User user = SleepApplication.getInstance().getCurrentUser();
        final int accountId = user.getAccountId();
        final String nickname = user.getNickname();
        final String logo = user.getLogo_image_addr();
        final Grade grade = (user.getType() == 1) ? user.getGlamour_grade_info().curr_glamour_grade : user.getWealth_grade_info().curr_wealth_grade;
        final String gender = user.getGender();

        item.userId = accountId;
        item.userName = nickname;
        if (isOnline) {
            item.userStatus = 1;
        }

        item.isGrab = (seatId != -1) ? 1 : 0;
        item.seatId = seatId;
        item.isInBed = (inBedAccountId != 0 && inBedAccountId == accountId) ? 1 : 0;
        item.msg = message;

        item.type = 0;
        item.isSelf = true;
        item.userImg = logo;
        item.level = grade;
        item.gender = gender;
        item.user_type = SleepApplication.getInstance().getCurrentUser().getType();
        return item;
    }

    /**
     * Wraps the first entry of the room's quick_gift list as a single-count gift for seatId; the
     * list must hold at least one gift, or get(0) throws.
     */
    public static ChatItem quickGiftMessage(RoomInfo roomInfo, int seatId) {
        GiftCategory.Gift quickGift = roomInfo.quick_gift.get(0);
        ChatItem giftItem = ChatItem.getVoidChatItem();
        giftItem.gift = quickGift;
        giftItem.seatId = seatId;
        giftItem.count = 1;
        return giftItem;
    }

    /**
     * Puts the sender's colored nick_name in place of each "<to_name>" in msg_data and appends a
     * space. The type is 4000, the same as loveHintMessage.
     */
    public static ChatItem loveSocketMessage(LoveRoomSocketInfo socketInfo) {
        String fromInfo = colorText(socketInfo.from_body.nick_name);
        String toInfo = socketInfo.msg_data;
        ChatItem item = ChatItem.getVoidChatItem();
        item.hintmsg = toInfo.replace("<to_name>", fromInfo) + " ";
        item.userImg = socketInfo.from_body.img_url;
        item.type = 4000;
        item.loveNeedDanmaku = true;
        return item;
    }

    /** 用 name 替换 msgData 中的 <to_name> 生成提示消息 */
    public static ChatItem loveHintMessage(String msgData, String name, String imgUrl) {
        // Unlike loveSocketMessage, the name and image come from the caller rather than from a
        // socket payload.
        String coloredName = colorText(name);
        ChatItem item = ChatItem.getVoidChatItem();
        item.hintmsg = msgData.replace("<to_name>", coloredName) + " ";
        item.userImg = imgUrl;
        item.type = 4000;
        item.loveNeedDanmaku = true;
        return item;
    }

    /**
     * Builds the reveal line from sender, receiver and gift name. The gif comes from gift_info
     * through applyGifUrl, not from msg_gif, so gift_info must be non-null.
     */
    public static ChatItem secretGiftMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        item.hintmsg = "神秘礼物揭晓：" + colorText(socketInfo.from_body.nick_name) + " 赠送 " + colorText(socketInfo.to_body.nick_name) + " " + socketInfo.gift_info.gift_name;
        item.type = 24;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyGifUrl(socketInfo, item);
        return item;
    }

    /**
     * An is_mystic of 0 adds nothing, and any other value appends the mystery-gift clause; a
     * love_type of 1 picks the goddess wording, and any other value picks the god wording.
     */
    public static ChatItem loveChoiceMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        String secretGift = socketInfo.is_mystic == 0 ? "" : "，并附上神秘礼物哦";
        if (socketInfo.love_type == 1) {
            item.hintmsg = colorText(socketInfo.from_body.nick_name) + " 已选择心动女神" + secretGift;
        } else {
            item.hintmsg = colorText(socketInfo.from_body.nick_name) + " 已选择心动男神" + secretGift;
        }
        item.type = 13;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    /**
     * Type 13 is shared by the love-room event items from here on; each one sets loveNeedDanmaku,
     * takes the sender's image and applies the media URLs.
     */
    public static ChatItem loveLightsOutMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        item.hintmsg = colorText(socketInfo.from_body.nick_name) + " 已灭灯";
        item.type = 13;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    public static ChatItem loveResultNoChoiceMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        if (socketInfo.love_type == 1) {
            item.hintmsg = "心动女神揭晓结果：" + colorText(socketInfo.from_body.nick_name) + " 未选择心动女神";
        } else {
            item.hintmsg = "心动男神揭晓结果：" + colorText(socketInfo.from_body.nick_name) + " 未选择心动男神";
        }
        item.type = 13;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    /**
     * to_body must be non-null because its nick_name is read.
     */
    public static ChatItem loveResultChosenMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        if (socketInfo.love_type == 1) {
            item.hintmsg = "心动女神揭晓结果：" + colorText(socketInfo.from_body.nick_name) + " 的心动女神是 " + colorText(socketInfo.to_body.nick_name);
        } else {
            item.hintmsg = "心动男神揭晓结果：" + colorText(socketInfo.from_body.nick_name) + " 的心动男神是 " + colorText(socketInfo.to_body.nick_name);
        }
        item.type = 13;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    public static ChatItem congratsMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        item.hintmsg = "祝福" + colorText(socketInfo.from_body.nick_name) + "与" + colorText(socketInfo.to_body.nick_name) + "牵手成功，有情人终成眷属，速来围观闹洞房~";
        item.type = 13;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    /**
     * Returns null when the current account is neither the sender nor the receiver. The text names
     * the other party, so the sender sees to_body's name and the receiver sees from_body's, while
     * userImg is the sender's image in both cases.
     */
    public static ChatItem matchedMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = null;
        int accountId = SleepApplication.getInstance().getAccountId();
        if (accountId == socketInfo.from_body.user_id) {
            item = ChatItem.getVoidChatItem();
            item.hintmsg = "你已成功与" + colorText(socketInfo.to_body.nick_name) + colorText(" 互相关注") + "并" + colorText("开通聊天权限") + "，快去首页->好友->互相喜欢中跟TA聊聊吧~";
            item.type = 13;
            item.loveNeedDanmaku = true;
            item.userImg = socketInfo.from_body.img_url;
            applyMediaUrls(socketInfo, item);
        } else if (accountId == socketInfo.to_body.user_id) {
            item = ChatItem.getVoidChatItem();
            item.hintmsg = "你已成功与" + colorText(socketInfo.from_body.nick_name) + colorText(" 互相关注") + "并" + colorText("开通聊天权限") + "，快去首页->好友->互相喜欢中跟TA聊聊吧~";
            item.type = 13;
            item.loveNeedDanmaku = true;
            item.userImg = socketInfo.from_body.img_url;
            applyMediaUrls(socketInfo, item);
        }
        return item;
    }

    public static ChatItem noTargetLeaveMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        item.hintmsg = colorText(socketInfo.from_body.nick_name) + " 未选择牵手对象，遗憾离场";
        item.type = 13;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    public static ChatItem allLightsOutMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        item.hintmsg = "本场次贵宾席内所有嘉宾已灭灯，" + colorText(socketInfo.from_body.nick_name) + " 遗憾离场";
        item.type = 13;
        item.loveNeedDanmaku = true;
        item.userImg = socketInfo.from_body.img_url;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    /**
     * Carries only type 13 and any media URLs; no hint text or danmaku flag is set.
     */
    public static ChatItem plainLoveMessage(LoveRoomSocketInfo socketInfo) {
        ChatItem item = ChatItem.getVoidChatItem();
        item.type = 13;
        applyMediaUrls(socketInfo, item);
        return item;
    }

    /**
     * Wraps content in a fixed-color HTML font tag; a null content becomes the text "null" through
     * string concatenation.
     */
    private static String colorText(String content) {
        return "<font color='#6fdefe'>" + content + "</font>";
    }

    /**
     * Copies msg_gif only when it is non-empty, and msg_audio with its hash only when msg_audio is
     * non-empty; empty values leave the item's fields untouched.
     */
    private static void applyMediaUrls(LoveRoomSocketInfo socketInfo, ChatItem item) {
        if (!TextUtils.isEmpty(socketInfo.msg_gif)) {
            item.gifUrl = socketInfo.msg_gif;
        }
        if (!TextUtils.isEmpty(socketInfo.msg_audio)) {
            item.audioUrl = socketInfo.msg_audio;
            item.audioHash = socketInfo.msg_audio_hash;
        }
    }

    /**
     * Copies gift_gif_addr only when it is non-empty.
     */
    private static void applyGifUrl(LoveRoomSocketInfo socketInfo, ChatItem item) {
        if (!TextUtils.isEmpty(socketInfo.gift_info.gift_gif_addr)) {
            item.gifUrl = socketInfo.gift_info.gift_gif_addr;
        }
    }
}
