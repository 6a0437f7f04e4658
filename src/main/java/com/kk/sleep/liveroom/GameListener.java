/*
 * Room view that also receives parsed game-state messages from the chat socket.
 */
package com.kk.sleep.liveroom;

import com.kk.sleep.liveroom.model.CommonBean;

public interface GameListener extends RoomView {

    void onGameMessage(int type, String roomId, CommonBean.GameSocketBean gameSocket, CommonBean.GameBarrageBean gameBarrage);

}
