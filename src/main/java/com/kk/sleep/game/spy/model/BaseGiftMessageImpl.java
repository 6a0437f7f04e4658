/*
 * Holds one gift event as plain public fields that the BaseGiftMessage getters return unchanged.
 * An instance can be filled in three ways. It can copy every gift getter of a
 * SpyGameSocketMessage. It can take six explicit values. Or the no-argument constructor leaves
 * every field at its default until callers assign the public fields directly.
 */
package com.kk.sleep.game.spy.model;

/**
 * BaseGiftMessage的构造器和实现
 */

public class BaseGiftMessageImpl implements BaseGiftMessage {

    public String fromAvatarUrl;
    public String fromUserName;
    public int fromSeatId;
    public String toUserName;
    public int toSeatId;
    public String giftImageUrl;
    public int giftNumber;
    public boolean isFromSelf;

    public BaseGiftMessageImpl() {
    }

    /**
     * isFromSelf is read once here and stored as a boolean, so the copy keeps the answer current
     * at construction. SpyGameSocketMessage recomputes it on every call by comparing account_id
     * with the current account id. A null sgsm throws NullPointerException on the first getter
     * call.
     */
    public BaseGiftMessageImpl(SpyGameSocketMessage sgsm) {
        fromAvatarUrl = sgsm.getGiftFromAvatarUrl();
        fromUserName = sgsm.getGiftFromUserName();
        toUserName = sgsm.getGiftToUserName();
        giftImageUrl = sgsm.getGiftImageUrl();
        giftNumber = sgsm.getGiftNumber();
        isFromSelf = sgsm.isGiftFromSelf();
        fromSeatId = sgsm.getGiftFromSeatId();
        toSeatId = sgsm.getGiftToSeatId();
    }

    /**
     * Neither seat id is set on this path, so getGiftFromSeatId and getGiftToSeatId both return 0
     * for objects built here.
     */
    public BaseGiftMessageImpl(String fromAvatarUrl, String fromUserName, String toUserName,
                               String giftImageUrl, int giftNumber, boolean isFromSelf) {
        this.fromAvatarUrl = fromAvatarUrl;
        this.fromUserName = fromUserName;
        this.toUserName = toUserName;
        this.giftImageUrl = giftImageUrl;
        this.giftNumber = giftNumber;
        this.isFromSelf = isFromSelf;
    }

    @Override
    public String getGiftFromAvatarUrl() {
        return fromAvatarUrl;
    }

    @Override
    public String getGiftFromUserName() {
        return fromUserName;
    }

    @Override
    public int getGiftFromSeatId() {
        return fromSeatId;
    }

    @Override
    public String getGiftToUserName() {
        return toUserName;
    }

    @Override
    public int getGiftToSeatId() {
        return toSeatId;
    }

    @Override
    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    @Override
    public int getGiftNumber() {
        return giftNumber;
    }

    @Override
    public boolean isGiftFromSelf() {
        return isFromSelf;
    }
}
