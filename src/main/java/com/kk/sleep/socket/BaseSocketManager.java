/*
 * Keeps one TCP connection to a room server. connect picks an address from the subclass's list,
 * opens the socket, sends a join packet, and starts a HeartbeatTimer and a SocketReceiver that
 * share this object's streams and running flag. Either helper sets running to false when the link
 * fails, and the heartbeat then calls connect again, which first closes everything. Both packets
 * sent here use the frame that sendPacket writes, and the heartbeat builds the same layout by
 * hand.
 */
package com.kk.sleep.socket;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.utils.LogUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSocketManager {

    private static final String TAG = BaseSocketManager.class.getSimpleName();

    private Socket socket;
    public DataInputStream inputStream;
    public DataOutputStream outputStream;
    private HeartbeatTimer heartbeat;
    public boolean running;
    /**
     * Starts at -1 so the first connect uses index 0. It rises before each attempt and falls back
     * only after a full success, so a connect that throws or returns early leaves it raised and
     * the next call tries the next address. Example with three addresses: a failure on index 0
     * makes the next call use index 1.
     */
    private int connectAttempt = -1;

    public SocketReceiver receiver;

    public void connect() throws IOException {
        connectAttempt++;
        // Tears down any previous socket, receiver and heartbeat before a new socket is opened.
        close();

        List<SocketConnection> connAddressList = getSocketConnections(getRoomId());
        if (connAddressList == null || connAddressList.size() <= 0) {
            return;
        }

        LogUtils.debug(TAG, "开始连接");
        socket = new Socket();
        // 每次重连轮换到下一个地址
        SocketConnection conn = connAddressList.get(connectAttempt % connAddressList.size());
        InetSocketAddress endPoint = new InetSocketAddress(conn.ip, Integer.valueOf(conn.port));
        int timeOut = 15 * 1000;
        // Blocks for up to 15 seconds and throws on timeout, which leaves connectAttempt raised.
        socket.connect(endPoint, timeOut);

        LogUtils.debug(TAG, "设置参数");
        socket.setKeepAlive(true);
        socket.setTcpNoDelay(true);
        LogUtils.debug(TAG, "获取通道");

        inputStream = new DataInputStream(socket.getInputStream());
        outputStream = new DataOutputStream(socket.getOutputStream());

        String body = "";
        try {
            JSONObject bodyObject = new JSONObject().put("roomId", getRoomId()).put(
                    "platId", getPlatId());

            if (!SleepApplication.getInstance().isGuest()) {
                // Guests join without a userId; if building the JSON fails, the join packet is
                // sent with an empty body.
                bodyObject.put("userId", Long.valueOf(SleepApplication.getInstance().getAccountId()));
            }
            body = bodyObject.toString();
        } catch (JSONException e) {
            LogUtils.debug(TAG, "e=" + e);
        }

        sendPacket(0x03e8, 1, 0, body);
        // Set before the helpers start, because both of their loops stop as soon as it is false.
        running = true;
        if (null == receiver) {
            receiver = new SocketReceiver();
        }

        if (heartbeat == null) {
            heartbeat = new HeartbeatTimer();
        }

        heartbeat.setManager(this);
        heartbeat.start();

        receiver.setManager(this);
        receiver.start();

        connectAttempt--;
    }

    public void sendPacket(int sid, int msgId, int key, String body) throws IOException {

        int bodyLen = body.getBytes().length;
        // The length field counts the whole frame: its own 4 bytes, an 8-byte header (two shorts
        // and an int) and the body. Example: body "{}" gives 4 + 8 + 2 = 14. DataOutputStream
        // writes these fields big-endian.
        int ps = 4 + 8 + bodyLen;

        LogUtils.debug(TAG, "ps:" + "---->" + ps);
        LogUtils.debug(TAG, "body:" + "---->" + body);

        outputStream.writeInt(ps);
        outputStream.writeShort(sid);
        outputStream.writeShort(msgId);
        outputStream.writeInt(key);

        outputStream.write(body.getBytes());
        outputStream.flush();
    }

    public void close() {
        // Cleared first so the receiver and heartbeat loops see the shutdown.
        running = false;
        try {
            if (socket != null && socket.isConnected()) {
                receiver.stop();
                inputStream.close();
                outputStream.flush();
                outputStream.close();
                socket.close();
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "close failed-----e" + e);
        } finally {
            // The finally block resets the fields and stops the heartbeat even if closing a stream
            // throws, so isConnected reports false afterwards.
            socket = null;
            if (heartbeat != null) {
                heartbeat.stop();
            }
            outputStream = null;
            inputStream = null;
        }
    }

    public boolean isConnected() {
        return this.socket != null && this.socket.isConnected();
    }

    public DataInputStream getInputStream() {
        return inputStream;
    }

    public abstract int getRoomId();

    protected abstract List<SocketConnection> getSocketConnections(int roomId);

    /**
     * Runs on the receiver thread; any exception it throws is logged there and does not end the
     * connection.
     */
    protected abstract void onMessage(String content) throws Exception;

    public abstract int getPlatId();

}
