/*
 * Copies one prop event out of a SpyGameSocketMessage into plain public fields that the
 * BasePropMessage getters return as stored. The only constructor takes that socket message, so
 * every instance starts from one. fromSeatId, toSeatId and propId come from its seat_id,
 * to_seat_id and product_id.
 */
package com.kk.sleep.game.spy.model;

/**
 * BasePropMessage的构造器和实现
 */

public class BasePropMessageImpl implements BasePropMessage {

    public String fromAvatarUrl;
    public String fromUserName;
    public int fromSeatId;
    public String toUserName;
    public int toSeatId;
    public String propImageUrl;
    public int propId;
    public int propNumber;
    public boolean isFromSelf;

    /**
     * isFromSelf is evaluated once, against the account id current at construction, so a later
     * change of account does not alter this copy. A null sgsm throws NullPointerException on the
     * first getter call.
     */
    public BasePropMessageImpl(SpyGameSocketMessage sgsm) {
        fromAvatarUrl = sgsm.getPropFromAvatarUrl();
        fromUserName = sgsm.getPropFromUserName();
        toUserName = sgsm.getPropToUserName();
        propImageUrl = sgsm.getPropImageUrl();
        propNumber = sgsm.getPropNumber();

        fromSeatId = sgsm.getPropFromSeatId();
        toSeatId = sgsm.getPropToSeatId();
        propId = sgsm.getPropId();
        isFromSelf = sgsm.isPropFromSelf();
    }

    @Override
    public String getPropFromAvatarUrl() {
        return fromAvatarUrl;
    }

    @Override
    public String getPropFromUserName() {
        return fromUserName;
    }

    @Override
    public int getPropFromSeatId() {
        return fromSeatId;
    }

    @Override
    public String getPropToUserName() {
        return toUserName;
    }

    @Override
    public int getPropToSeatId() {
        return toSeatId;
    }

    @Override
    public String getPropImageUrl() {
        return propImageUrl;
    }

    @Override
    public int getPropId() {
        return propId;
    }

    @Override
    public int getPropNumber() {
        return propNumber;
    }

    @Override
    public boolean isPropFromSelf() {
        return isFromSelf;
    }
}
