package com.kk.sleep.game.spy.model;

/**
 * 道具message
 */

public interface BasePropMessage extends Message {

    /**
     * 获取道具发送人的头像url
     */
    String getPropFromAvatarUrl();

    /**
     * 获取道具发送人的昵称
     */
    String getPropFromUserName();

    /**
     * 获取道具发送人的座位号
     */
    int getPropFromSeatId();

    /**
     * 获取道具接受人的昵称
     */
    String getPropToUserName();

    /**
     * 获取道具接受人的座位号
     */
    int getPropToSeatId();

    /**
     * 获取道具的图片地址
     */
    String getPropImageUrl();

    /**
     * 获取道具id
     */
    int getPropId();

    /**
     * 获取道具数量
     */
    int getPropNumber();

    /**
     * 自己是否是发送人
     */
    boolean isPropFromSelf();
}
