/*
 * Room view extended with callbacks for live start and stop, seats, mic, love-room updates, mute,
 * lock and room closing.
 */
package com.kk.sleep.liveroom;

import com.kk.sleep.liveroom.model.LoveRoomSocketInfo;

public interface LiveRoomListener extends RoomView {

    void onLiveStarted();

    void onSeatChanged(int mode, int seatId);

    void onLoveSocketInfo(LoveRoomSocketInfo socketInfo);

    void onLoveRoomUpdated(LoveRoomSocketInfo socketInfo);

    void onMicUpdated(int state, int mute, int seatId);

    void onLiveStopped();

    void onMuteChanged(boolean isMuted);

    void onLockChanged(boolean isLocked);

    void onRoomClosed();
}
