/*
 * An abstract TCP client built on a 12-byte-header packet protocol. connect picks a server from
 * getSocketConfigs in rotation, opens the socket and its streams, starts a SocketReceiver thread
 * and sends a registration packet. The registration reply (command 10010) supplies the heartbeat
 * interval; on success a Heartbeat timer starts, then onConnected and onRegistered are called,
 * while command 30010 packets go to onMessage. The public connected flag is shared with the
 * receiver and heartbeat threads: a receiver disconnect, a heartbeat failure or a failed
 * registration clears it and calls onError. Subclasses provide the server list, the identity
 * fields and the callbacks.
 */
package com.kk.sleep.base.socket;

import android.util.Log;

import com.kk.sleep.http.retrofit.base.signing.ParamMap;
import com.kk.sleep.model.SocketConfig;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc socket连接管理的基类
 */
public abstract class BaseSocketManager {

    private static final String TAG = "BaseSocketManager";
    /**
     * 通用的对外接口方法
     *
     * @param errorCode
     * @param errorMessage
     */
    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onRegistered(String response) throws Exception;

    public abstract void onMessage(String body) throws Exception;

    public abstract List<SocketConfig> getSocketConfigs();

    public abstract String getRoomId();

    public abstract int getUserId();

    public abstract String getSessionId();

    public abstract void onConnected();


    /**
     * socket相关
     */
    public boolean connected;                  //socket是否连接
    public SocketReceiver receiver;           //socket数据接收线程
    /**
     * Starts at -1 so the first call uses config 0. A failed call keeps its increment and a
     * success undoes it: with three configs, if config 0 throws, the next call uses 1; a success
     * there returns the count to 0, so a later reconnect again uses 1.
     */
    private int attemptCount = -1;             //connect方法调用次数，用于负载均衡
    private Socket socket;                    //socket实例
    private DataInputStream input;             //socket输入流
    private DataOutputStream output;            //socket输出流
    private Heartbeat heartbeat;                 //心跳

    //外部调用的入口
    public void connect() throws Exception {
        attemptCount++;
        // Drops any previous socket and stops the old receiver and heartbeat before opening a new
        // one.
        close();
        List<SocketConfig> configs = getSocketConfigs();
        // A null or empty list returns without connecting and without calling onError.
        if (configs != null && configs.size() > 0) {
            LogUtils.i(TAG, "开始连接");
            SocketConfig socketConfig = configs.get(attemptCount % configs.size());
            //socket连接,①/连接超时设置为15秒;②/允许传送少量的数据
            InetSocketAddress address = new InetSocketAddress(socketConfig.ip, socketConfig.port);
            socket = new Socket();
            // Throws on failure or after 15 s; the exception leaves this method before connected
            // is set or the counter is decremented.
            socket.connect(address, 15 * 1000);
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);

            //连接成功后获取对应的输入输出流
            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());

            connected = true;
            attemptCount--;
            //启动数据包接收线程
            startReceiver();
            register();
        }
    }

    // 包头12字节：包长度(4) + serverId(2) + command(2) + seq(4)
    public void sendPacket(int serverId, int command, int seq, String body) throws IOException {
        int packageSize = 12 + body.getBytes().length;
        LogUtils.i(TAG, "send package:---->");
        LogUtils.i(TAG, "packageSize:---->" + packageSize);
        output.writeInt(packageSize);
        output.writeShort(serverId);
        output.writeShort(command);
        output.writeInt(seq);
        output.write(body.getBytes());
        output.flush();
    }

    /**
     * Errors while closing are only logged; the finally block always clears the streams and socket
     * and stops the heartbeat. receiver.stop only sets flags, and closing the socket ends the
     * receiver's blocking read.
     */
    public void close() {
        connected = false;
        try {
            if (socket != null && socket.isConnected()) {
                receiver.stop();
                input.close();
                output.flush();
                output.close();
                socket.close();
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "close failed-----e" + e);
        } finally {
            socket = null;
            if (heartbeat != null) {
                heartbeat.stop();
            }
            output = null;
            input = null;
        }
    }

    public boolean isSocketConnected() {
        return socket != null && socket.isConnected();
    }

    public boolean isRunning() {
        return connected;
    }

    public DataInputStream getInputStream() {
        return input;
    }


    /**
     * The receiver and its listener are created once and reused on reconnect; start does nothing
     * while the receiver is still running.
     */
    private void startReceiver() {
        if (receiver == null) {
            receiver = new SocketReceiver();
            receiver.setSocketManager(this);
            receiver.setListener(new SocketReceiver.ReceiverListener() {
                @Override
                public void onPacket(short serverId, short commandId, String body) throws Exception {
                    Log.d(TAG, "onReceivedMessage() called with: svrId = [" + serverId + "], cmdId = [" + commandId + "], body = [" + body + "]");
                    // Packets with any other command id are ignored.
                    if (commandId == 10010) {
                        //处理注册回执
                        handleRegisterResult(body);
                    } else if (commandId == 30010) {
                        //处理其他信息回执
                        onMessage(body);
                    }
                }

                @Override
                public void onDisconnected() {
                    connected = false;
                    onError(-1, "");
                }
            });
        }
        receiver.start();
    }


    /**
     * The interval is applied only when the Heartbeat is first created, so a later registration
     * with a different hb_interval keeps the first one. onConnected is called here, after
     * registration succeeds, not when the TCP connection opens.
     */
    private void startHeartbeat(int interval) {
        if (heartbeat == null) {
            heartbeat = new Heartbeat();
            heartbeat.setSocketManager(this);
            heartbeat.setInterval(interval);
            heartbeat.setFailureListener(new Heartbeat.HeartbeatFailureListener() {
                @Override
                public void onFailure() {
                    connected = false;
                    onError(-1, "");
                }
            });
        }
        heartbeat.start();
        onConnected();
    }

    /**
     * 注册到socket服务器
     */
    private void register() throws IOException {
        LogUtils.i(TAG, "注册到socket服务器 ---->");
        ParamMap paramMap = new ParamMap();
        paramMap.put("user_id", getUserId());
        paramMap.put("room_id", getRoomId());
        paramMap.put("session_id", getSessionId());
        paramMap.put("ver", "3.7.1");
        sendPacket(0, 10010, 0, JsonUtils.gson.toJson(paramMap.getParams()));
    }

    /**
     * 处理注册的回调
     *
     * @param body
     */
    protected void handleRegisterResult(String body) {
        LogUtils.i(TAG, "处理注册回调 ---->");
        try {
            JSONObject json = new JSONObject(body);
            int code = json.getInt("code");
            if (code == 0) {
                JSONObject object = json.getJSONObject("data");
                int hb_interval = object.getInt("hb_interval");                 //心跳时间间隔
                LogUtils.i(TAG, "解析到的心跳间隔为：" + hb_interval + ", 启动心跳...");
                startHeartbeat(hb_interval * 1000);

                LogUtils.i(TAG, "注册成功 ---->");
                onRegistered(body);
            } else {
                connected = false;
                onError(code, json.optString("message"));
                LogUtils.i(TAG, "注册失败 --->");
            }
        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
            onError(-1, "");
            LogUtils.i(TAG, "注册失败 ---->");
        }
    }
}
