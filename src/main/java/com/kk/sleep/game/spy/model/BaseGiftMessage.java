package com.kk.sleep.game.spy.model;

/**
 * 礼物基本内容
 */

public interface BaseGiftMessage extends Message {

    /**
     * 获取送礼人的头像url
     */
    String getGiftFromAvatarUrl();

    /**
     * 获取送礼人的昵称
     */
    String getGiftFromUserName();

    /**
     * 获取送礼人的座位index
     */
    int getGiftFromSeatId();

    /**
     * 获取收礼人的昵称
     */
    String getGiftToUserName();

    /**
     * 获取收礼人的座位index
     */
    int getGiftToSeatId();

    /**
     * 获取礼物的图片url
     */
    String getGiftImageUrl();

    /**
     * 获取礼物数量
     */
    int getGiftNumber();

    /**
     * 自己是否为送礼人
     */
    boolean isGiftFromSelf();
}
