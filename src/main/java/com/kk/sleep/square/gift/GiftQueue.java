/*
 * Buffers gift messages in a priority queue and hands them to a listener in batches from one
 * background thread. enqueue accepts messages only while the queue is working and not paused, and
 * wakes the loop when the listener allows it. On each wake-up, runLoop takes up to maxBatchSize
 * messages from the head. Every synchronized method, the loop included, shares this object's
 * monitor: wait releases it for callers, and onBatchReady runs while it is held.
 */
package com.kk.sleep.square.gift;

import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * 功能：礼物队列管理类，负责管理不同时间接收到的礼物消息，分批加入等待队列
 */
public class GiftQueue {

    private Queue<SquareMsg> queue;
    private final int maxBatchSize;
    private final GiftQueueListener listener;
    private boolean working = false;
    private boolean paused = false;
    private Thread thread;
    private static final String TAG = GiftQueue.class.getSimpleName();

    public GiftQueue(int maxBatchSize, Comparator<SquareMsg> comparator, GiftQueueListener giftQueueListener) {
        if (comparator != null) {
            // Without a comparator the queue uses natural ordering, so SquareMsg must then be
            // Comparable or offer throws ClassCastException.
            queue = new PriorityQueue<>(20, comparator);
        } else {
            queue = new PriorityQueue<>(20);
        }
        this.maxBatchSize = maxBatchSize;
        this.listener = giftQueueListener;
    }

    /**
     * 启动 礼物队列处理循环
     */
    public synchronized void start() {
        if (!working) {
            working = true;
            // Messages left over from an earlier run are discarded on every fresh start.
            queue.clear();
            if (thread == null) {
                thread = new Thread(new LoopTask());
            }
            thread.start();
        } else if (paused) {
            paused = false;
        }
    }

    /**
     * 停止 礼物队列处理循环
     */
    public synchronized void stop() {
        working = false;
        queue.clear();
        // The interrupt makes the wait in runLoop throw InterruptedException, which LoopTask
        // catches to end the thread.
        if (thread != null && !thread.isInterrupted()) {
            thread.interrupt();
        }
        // 线程只能启动一次，下次 start 时重新创建
        thread = null;
    }

    /**
     * 把新的礼物消息放入队列
     *
     * @param newMsg 新的礼物消息实体
     */
    public synchronized void enqueue(SquareMsg newMsg) {
        if (working && !paused && newMsg != null
                && queue.offer(newMsg)) {
            // 有外部条件Listener控制，是否打断当前礼物队列处理循环
            if (listener == null || listener.canFlush()) {
                wakeUp();
            }
        }
    }

    public synchronized void wakeUp() {
        if (working) {
            notify();
        }
    }

    /**
     * 消息队列发生重大变化，需要暂停处理
     * 这时候需要调用pause方法来停止处理后面的消息
     */
    public synchronized void pause() {
        if (working) {
            queue.clear();
            paused = true;
        }
    }

    /**
     * 礼物消息队列处理循环
     */
    private synchronized void runLoop() throws InterruptedException {
        for (; ; ) {
            // The loop waits before every pass, so each notify produces at most one batch;
            // leftover messages stay queued until the next wakeUp.
            wait();
            if (!working) {
                LogUtils.debug(TAG, "queryGitQueue isWorking=" + working);
                break;
            }
            if (queue.size() > 0) {
                // 已经到了该取消息合并了
                List<SquareMsg> squareMsgs = new ArrayList<>();
                for (int i = 0; i < maxBatchSize; i++) {
                    SquareMsg msg = queue.peek();
                    if (msg == null) {
                        break;
                    }
                    if (listener != null) {
                        boolean shouldStopBatch = listener.shouldStopBatch(msg);
                        if (shouldStopBatch) {
                            // If the head message itself refuses to join, it is removed and
                            // delivered alone so the queue cannot stall on it. A refusal later in
                            // the batch leaves that message at the head for the next pass; for
                            // example, with maxBatchSize 3 and a refusal at the third message, the
                            // batch holds only the first two.
                            if (i == 0 && shouldStopBatch) {
                                queue.remove();
                                squareMsgs.add(msg);
                            }
                            // 队列头的消息无法合并，直接处理
                            break;
                        }
                        // 一批取出去的消息
                        queue.remove();
                        squareMsgs.add(msg);
                    }
                }
                // Batches are not delivered while paused.
                if (listener != null && squareMsgs.size() > 0 && !paused) {
                    listener.onBatchReady(squareMsgs);
                }
            }
        }
    }

    private class LoopTask implements Runnable {

        public void run() {
            try {
                runLoop();
            } catch (InterruptedException e) {
                LogUtils.debug(TAG, "GiftQueueLoopTask interrupted");
            }
        }
    }

    public interface GiftQueueListener {
        /**
         * 是否打断当前礼物队列处理循环
         *
         * @return true 打断，false 不打断
         */
        boolean canFlush();

        /**
         * 是否应该停止连击数目累加
         *
         * @param newMsg SquareMsg 实体
         * @return 返回TRUE表示不能连击了
         */
        boolean shouldStopBatch(SquareMsg newMsg);

        /**
         * 连击数量整理完毕，一批礼物消息需要被处理
         *
         * @param squareMsgs SquareMsg集合(connected Messages)
         */
        void onBatchReady(List<SquareMsg> squareMsgs);
    }
}
