/*
 * Holds one process-wide FIFO of pending enter entries: enqueue appends, dequeue removes the
 * oldest or returns null when empty, and clear drops them all.
 */
package com.kk.sleep.chatroom.view;

import java.util.LinkedList;
import java.util.Queue;

public class EnterInfoQueue {

    private Queue<EnterInfoHost.EnterInfo> pendingEnters;

    private EnterInfoQueue() {
        pendingEnters = new LinkedList<>();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the queue is built lazily and
     * only once.
     */
    private static class InstanceHolder {
        private static EnterInfoQueue instance = new EnterInfoQueue();
    }

    public static EnterInfoQueue getInstance() {
        return InstanceHolder.instance;
    }


    public void enqueue(EnterInfoHost.EnterInfo enterInfo) {
        pendingEnters.offer(enterInfo);
    }

    public EnterInfoHost.EnterInfo dequeue() {
        return pendingEnters.poll();
    }

    public void clear() {
        pendingEnters.clear();
    }

}
