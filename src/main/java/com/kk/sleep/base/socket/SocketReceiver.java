/*
 * Runs on its own thread, reading framed packets from the socket manager's input stream and
 * passing each one's ids and body to the listener. The loop continues while both the manager's
 * running flag and this receiver's own flag are set, and pauses 100 ms after each packet. When the
 * socket is not connected, or any read fails, it calls onDisconnected; in BaseSocketManager that
 * clears connected, so the loop ends. stop only clears the flag, so the thread exits after its
 * current blocking read returns.
 */
package com.kk.sleep.base.socket;

import android.util.Log;

import java.io.ByteArrayOutputStream;

import com.kk.sleep.utils.LogUtils;

/**
 * @desc socket数据接收类
 */

public class SocketReceiver implements Runnable {
    // ==================================
    // 成员变量定义
    // ==================================
    private BaseSocketManager socketManager;
    private ReceiverListener listener;
    /**
     * Set by start and cleared by stop or when run returns.
     */
    private boolean running; //是否启动
    /**
     * True from stop until run actually returns; start waits on it.
     */
    private boolean stopping; // 是否停止中
    private Thread thread;

    @Override
    public void run() {
        // 每100ms处理一次
        while (socketManager.isRunning() && running) {
            try {
                if (socketManager.isSocketConnected()) {
                    readPacket();
                } else {
                    notifyError();
                }
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
                // Covers end of stream, a closed socket and oversized packets alike.
                notifyError();
                LogUtils.i("SocketReceiver", "SocketReceiver 发生异常");
            }
        }
        LogUtils.i("SocketReceiver", "SocketReceiver finish");

        // Resetting these lets a later start launch a new thread.
        running = false;
        stopping = false;
        thread = null;
    }

    // 启动线程
    public void start() {
        // Busy-waits on the calling thread in 100 ms steps until a previous stop has taken effect,
        // so a restart cannot be ended by the old loop's exit.
        if (!running) {
            // 如果停止中，等待停止结束,防止恢复后又立即停
            while (stopping) {
                Log.d("SocketReceiver", "等待ReceiverThread关闭中");
                try {
                    Thread.sleep(100); // 睡眠100ms
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            running = true;
            // A Thread can be started only once; run clears thread on exit, so each restart
            // creates a new one.
            if (thread == null)
                thread = new Thread(this);
            thread.start();
        }
    }

    // 停止接收线程，线程未必立即停止
    public void stop() {
        // Without a thread nothing is stopped, and stopping stays false so start does not wait.
        if (thread != null) {
            running = false;
            stopping = true;
        }
    }

    public void setListener(ReceiverListener listener) {
        this.listener = listener;
    }

    public void setSocketManager(BaseSocketManager socketManager) {
        this.socketManager = socketManager;
    }


    /**
     * 私有方法，从socket输入流读取一个数据包并分发
     */
    private void readPacket() throws Exception {
        if (socketManager.isRunning()) {

            int packageSize = socketManager.getInputStream().readInt();
            // Packets over 10240 bytes throw, which run reports as a disconnect.
            if (packageSize > 1024 * 10) {
                throw new IllegalArgumentException("当前包的大小为: " + packageSize + ",超过了最大的包大小，断开重连");
            }
            short serverId = socketManager.getInputStream().readShort();
            short commandId = socketManager.getInputStream().readShort();
            // The seq field is read only to consume it.
            socketManager.getInputStream().readInt();
            StringBuilder body = new StringBuilder();
            ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
            // 包体长度 = 包长度 - 12字节包头，每次最多读512字节
            int len = packageSize - 12;
            while (len > 0) {
                int size = 0;
                if (len > 512) {
                    size = 512;
                } else {
                    size = len;
                }
                byte[] buffer = new byte[size];
                int readSize = socketManager.getInputStream().read(buffer);
                bodyBytes.write(buffer, 0, readSize);
                len -= readSize;
            }
            // Decoded with the platform default charset.
            body.append(new String(bodyBytes.toByteArray()));

            // Listener exceptions are swallowed here, so a bad message does not count as a
            // disconnect.
            try {
                dispatch(serverId, commandId, body.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.d("SocketReceiver", "mSocketManager is not running");
        }
    }

    private void dispatch(short serverId, short commandId, String body) throws Exception {
        if (listener != null)
            listener.onPacket(serverId, commandId, body);

    }

    private void notifyError() {
        if (listener != null)
            listener.onDisconnected();
    }

    // ==================================
    // 回调接口
    // ==================================
    public interface ReceiverListener {
        void onPacket(short serverId, short commandId, String body) throws Exception;

        void onDisconnected();
    }
}
