/*
 * Reads framed messages from the manager's input stream on a background thread and passes their
 * bodies to the manager's onMessage. The loop runs while both its own flag and the manager's
 * running flag are true. On a read failure, an oversized frame or a closed socket, it sets the
 * manager's flag to false and exits, leaving reconnection to the heartbeat. stop only sets flags,
 * and start waits until the previous loop has finished before starting a new thread.
 */
package com.kk.sleep.socket;

import android.text.TextUtils;
import android.util.Log;

import com.kk.sleep.utils.LogUtils;

public class SocketReceiver implements Runnable {

    private static final String TAG = SocketReceiver.class.getSimpleName();

    private BaseSocketManager manager;
    private Thread thread = null;
    private boolean running = false;
    private boolean stopping = false;

    public void start() {
        if (!running) {
            // Polls every 100 ms until the old run loop ends and clears stopping, so a new loop
            // does not start while the old one still reads.
            while (stopping) {
                Log.d(TAG, "等待RecvThread关闭中");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            running = true;
            if (null == thread) {
                thread = new Thread(this);
            }

            thread.start();
        }
    }

    public void stop() {
        // Does not interrupt the thread: a loop blocked in a read leaves only when that read
        // returns or fails, for example when close shuts the stream.
        if (null != thread) {
            this.running = false;
            this.stopping = true;
        }
    }

    protected String receiveMessage() throws Exception {
        String msg = null;

        if (getManager().running) {
            int packSize = getManager().getInputStream().readInt();
            LogUtils.debug(TAG, "packSize: " + packSize);
            // A frame over 10240 bytes is treated as a broken stream; the exception ends run and
            // marks the manager down.
            if (packSize > 10240) {
                LogUtils.debug(TAG, packSize + ",超过了最大的包大小，忽略掉");
                throw new IllegalArgumentException("超过了最大的包大小，断开重连");
            }
            // The header mirrors sendPacket: the sid short and the key int are read and dropped,
            // and only the message id is kept.
            getManager().getInputStream().readShort();
            int msgId = getManager().getInputStream().readShort();
            getManager().getInputStream().readInt();
            // 包头占 12 字节，剩余为消息体，读完整后一次解码，多字节字符不会被拆开
            byte[] body = new byte[Math.max(0, packSize - 12)];
            getManager().getInputStream().readFully(body);
            msg = new String(body, "UTF-8");
            LogUtils.debug(TAG, "receiveMessage msg=" + msg);
            // Message id 2 is consumed but yields null, so run skips it.
            if (2 == msgId) {
                msg = null;
            }
        } else {
            LogUtils.info(TAG, "receiveMessage manager not running");
        }
        return msg;
    }

    @Override
    public void run() {
        while (manager.running && running) {
            try {
                if (manager.isConnected()) {
                    LogUtils.debug(TAG, "SocketReceiver run-----------");
                    // Returns null when the manager has stopped or for message id 2; null or empty
                    // content is skipped.
                    String content = receiveMessage();
                    if (!TextUtils.isEmpty(content)) {
                        LogUtils.info(TAG, "SocketReceiver run, content=" + content);
                        try {
                            manager.onMessage(content);
                        } catch (Exception e) {
                            LogUtils.debug(TAG, "子类在处理数据时出错了,不断流");
                            e.printStackTrace();
                        }
                    }
                } else {
                    manager.running = false;
                }
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
                // If the manager was still running, this thread reports the failure by clearing
                // its flag. Either way the loop condition is now false, so continue also ends the
                // loop.
                if (manager.running) {
                    LogUtils.debug(TAG, "recever异常");
                    manager.running = false;
                } else {
                    continue;
                }
                break;
            }
        }

        LogUtils.debug(TAG, "recever finish");

        // Resetting these lets a later start create a new thread and releases any start waiting on
        // stopping.
        running = false;
        thread = null;
        stopping = false;
    }

    public BaseSocketManager getManager() {
        return manager;
    }

    public void setManager(BaseSocketManager manager) {
        this.manager = manager;
    }
}
