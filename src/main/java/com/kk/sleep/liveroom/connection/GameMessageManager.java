/*
 * Chat socket handler that also reads game-state messages, parsing command 17 into CommonBean and
 * passing its game fields to the GameListener.
 */
package com.kk.sleep.liveroom.connection;

import com.kk.sleep.chatroom.danmaku.ChatSocketHandler;
import com.kk.sleep.liveroom.GameListener;
import com.kk.sleep.liveroom.model.CommonBean;
import com.kk.sleep.utils.JsonUtils;

public class GameMessageManager extends ChatSocketHandler {

    private GameListener gameListener;

    public GameMessageManager(GameListener l) {
        super(l);
        this.gameListener = l;
    }

    @Override
    public void preParse(String msg, int command) {
        // 游戏状态消息
        if (command == 17) {
            CommonBean data = JsonUtils.fromJson(msg, CommonBean.class);
            gameListener.onGameMessage(data.game_type, data.game_room_id, data.game_socket, data.game_barrage);
        }
    }
}
