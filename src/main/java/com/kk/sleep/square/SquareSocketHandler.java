/*
 * Receives square chat messages over a socket whose host, port, room and platform all come from a
 * SquareConfig, and rebroadcasts each accepted message as an event. setConfig must be called
 * before the base manager asks for connections or ids, because every getter here reads config
 * without a null check.
 */
package com.kk.sleep.square;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.socket.BaseSocketManager;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.model.SquareConfig;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SquareSocketHandler extends BaseSocketManager {

    private String tag = SquareSocketHandler.class.getSimpleName();

    private SquareConfig config;

    @Override
    protected List<SocketConnection> getSocketConnections(int attempt) {
        ArrayList<SocketConnection> conns = new ArrayList<>();

        SocketConnection conn = new SocketConnection();
        conn.ip = config.getConfig().getSocket_host();
        // The numeric port from the config is turned into a String before it is stored on the
        // connection.
        conn.port = String.valueOf(config.getConfig().getSocket_port());
        conns.add(conn);

        return conns;
    }

    @Override
    protected void onMessage(String message) throws Exception {
        LogUtils.debug(tag, "receiveMsg=" + message);
        if (!StringUtils.isEmpty(message)) {
            // Malformed JSON makes this constructor throw JSONException, which leaves onMessage
            // through its throws clause before any event is posted.
            JSONObject jsonObject = new JSONObject(message);
            jsonObject.optString("nickname");
            jsonObject.optString("message");
            jsonObject.optString("msg_id");
            jsonObject.optString("display_type");


            // The same text is parsed a second time into a SquareMsg, which becomes the event
            // payload.
            SquareMsg squareMsg = JsonUtils.fromJson(message, SquareMsg.class);

            // a logged-in user's own messages are skipped unless their display type is 9000
            if (!SleepApplication.getInstance().isGuest()) {
                if (squareMsg.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id() && squareMsg.getDisplay_type() != 9000) {
                    return;
                }
            }

            // event type for an incoming square message
            EventMessage eventMessage = new EventMessage(53);
            eventMessage.payload = squareMsg;
            EventBusHelper.post(eventMessage);
        }
    }

    public void setConfig(SquareConfig config) {
        this.config = config;
    }

    @Override
    public int getRoomId() {
        return config.getConfig().getRoom_id();
    }

    @Override
    public int getPlatId() {
        return config.getConfig().getPlat_id();
    }
}
