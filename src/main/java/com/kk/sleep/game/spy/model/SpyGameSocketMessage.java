/*
 * One flat data object serves every spy-game socket event, so entry notices, chat lines, gifts,
 * props, votes and results share the same public fields. It implements the enter-info, gift, prop
 * and text views by mapping each getter onto a shared field, so nickname, image_url and seat_id
 * describe the sender in all of them. The three "from self" checks compare account_id with
 * SleepApplication's account id on each call. They therefore need that instance to be available,
 * and their answer changes if that id changes.
 */
package com.kk.sleep.game.spy.model;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.view.EnterInfoHost;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 卧底游戏的socket传递数据
 */

public class SpyGameSocketMessage implements EnterInfoHost.EnterInfo,
        BaseGiftMessage, BasePropMessage, BaseTextMessage,
        Serializable {

    public int seat_id; // 提出人的座位号
    public int account_id; // 账号id
    public String nickname; // 提出人昵称
    public String content; //消息内容
    public String image_url; // 进入者头像
    public int numbers; // 礼物数量
    public int to_seat_id; // 获得者座位号
    public String to_nickname; // 获得者昵称
    public String gift_img_url; // 礼物图片
    public String gift_name; // 礼物名称
    public String gift_unit; // 礼物单位
    public Map<String, String> card; // 卧底和平民身份牌
    public String audio_url; // 音频url
    public String audio_hash; // 音频hash
    public List<Integer> die_ids; // 死亡玩家
    public List<Integer> vote_seat_ids; // 投票目标列表
    public List<VoteResult> vote_result; // 投票结果
    /**
     * gif reuses the GifModel shape from SpyJoinResponse.
     */
    public SpyJoinResponse.GifModel gif;
    public List<Integer> pk_seat_ids; // pk玩家
    public int quick_id; // 快捷消息id
    public int countdown; // 发言倒计时
    public int leave_type; // 0:未开始游戏离开,保持未准备状态; 1:未开始游戏离开,取消准备状态,房间没人准备检测是否需要自动开始
    /**
     * cards, civilian_card, undercover_card, created_at, end_at and winner_type mirror the fields
     * of SpyResultResponse. cards uses that class's SeatsBean, with civilian and undercover seat
     * lists.
     */
    public SpyResultResponse.SeatsBean cards;
    public String civilian_card;
    public String undercover_card;
    public Long created_at;
    public Long end_at;
    public int winner_type; // 胜利方类型
    public int record_id; // 本局游戏记录id
    public int round_id;// 第几轮
    public int round_index;// 本轮发言顺序下标
    public int round_sub_id;// 轮次的子id
    public int result_type;
    public int msg_type;
    public String show_str;
    public int product_id;
    public String prop_url;
    public int prop_num;
    public int next_seat_id;


    @Override
    public String getTextUsername() {
        return nickname;
    }

    @Override
    public int getTextUserSeatNumber() {
        return seat_id;
    }

    /**
     * Socket text is never flagged as system here. Only BaseTextMessageImpl's five-argument
     * constructor can set that flag.
     */
    @Override
    public boolean isTextFromSystem() {
        return false;
    }

    @Override
    public String getGiftFromAvatarUrl() {
        return image_url;
    }

    @Override
    public String getGiftFromUserName() {
        return nickname;
    }

    @Override
    public int getGiftFromSeatId() {
        return seat_id;
    }

    @Override
    public String getGiftToUserName() {
        return to_nickname;
    }

    @Override
    public int getGiftToSeatId() {
        return to_seat_id;
    }

    @Override
    public String getGiftImageUrl() {
        return gift_img_url;
    }

    @Override
    public int getGiftNumber() {
        return numbers;
    }

    @Override
    public boolean isGiftFromSelf() {
        // The gift counts as sent by this user only when account_id equals the current account id
        // from SleepApplication. For example, account_id 0 matches only if that id is 0 too.
        return account_id == SleepApplication.getInstance().getAccountId();
    }

    @Override
    public int getEnterLevel() {
        // The entry level is fixed at 1 for every socket message, whatever the sender.
        return 1;
    }

    @Override
    public String getEnterAvatarUrl() {
        return image_url;
    }

    @Override
    public String getEnterNickname() {
        return nickname;
    }

    @Override
    public String getPropFromAvatarUrl() {
        return image_url;
    }

    @Override
    public String getPropFromUserName() {
        return nickname;
    }

    @Override
    public int getPropFromSeatId() {
        return seat_id;
    }

    @Override
    public String getPropToUserName() {
        return to_nickname;
    }

    @Override
    public int getPropToSeatId() {
        return to_seat_id;
    }

    @Override
    public String getPropImageUrl() {
        // The prop image comes from prop_url. image_url holds the sender's avatar in this class,
        // and gift_img_url is used only for gifts.
        return prop_url;
    }

    @Override
    public int getPropId() {
        return product_id;
    }

    @Override
    public int getPropNumber() {
        return prop_num;
    }

    @Override
    public boolean isPropFromSelf() {
        return account_id == SleepApplication.getInstance().getAccountId();
    }

    @Override
    public boolean isTextFromSelf() {
        return account_id == SleepApplication.getInstance().getAccountId();
    }

    @Override
    public int getTextMessageId() {
        // The text message id is quick_id, so a typed message whose quick_id was never filled
        // reports 0.
        return quick_id;
    }

    @Override
    public String getTextContent() {
        return content;
    }

    /**
     * One vote tally: to_id is the player voted as undercover and from_ids lists who voted for
     * them.
     */
    public static class VoteResult implements Serializable {
        public int to_id; // 卧底id
        public List<Integer> from_ids; // 发起卧底的玩家
    }

}
