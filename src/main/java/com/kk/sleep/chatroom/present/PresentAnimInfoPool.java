/*
 * Holds pending gift animation entries in one shared pool instance. Producers call add. A drawing
 * loop iterates over the copy that snapshot returns, and finished entries leave through
 * removeAndRecycle. The live list is a synchronized list, so each single add, remove, size or
 * clear call locks it.
 */
package com.kk.sleep.chatroom.present;

import com.kk.sleep.model.chatroom.PresentAnimInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 礼物动画数据池
 */

public class PresentAnimInfoPool {

    /**
     * Null until the first getInstance call creates the pool.
     */
    private static PresentAnimInfoPool instance;

    /**
     * 礼物消息队列
     */
    private List<PresentAnimInfo> animList = Collections.synchronizedList(new ArrayList<PresentAnimInfo>());

    /**
     * 复制一份，防止因迭代时增删异常
     */
    private ArrayList<PresentAnimInfo> snapshotList = new ArrayList<>();

    private PresentAnimInfoPool() {
    }

    /**
     * The second null check inside the lock stops two racing first calls from each building a
     * pool.
     */
    public static PresentAnimInfoPool getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new PresentAnimInfoPool();
                }
            }
        }
        return instance;
    }

    public void add(PresentAnimInfo info) {
        animList.add(info);
    }

    /**
     * Refills and returns the same reusable list on every call, so a caller's copy holds only
     * until the next snapshot. Iterating it does not touch animList, so removeAndRecycle can run
     * during the loop.
     */
    public ArrayList<PresentAnimInfo> snapshot() {
        snapshotList.clear();
        snapshotList.addAll(animList);
        return snapshotList;
    }

    public int size() {
        return animList.size();
    }

    /**
     * True once more than 10 entries are waiting: 11 queued gives true, 10 gives false.
     */
    public boolean hasBacklog() {
        // 消息积压，礼物动画缓存
        return animList.size() > 10;
    }

    /**
     * The entry is recycled even if it was not in the list.
     */
    public void removeAndRecycle(PresentAnimInfo info) {
        animList.remove(info);
        info.recycle();
    }

    public void clear() {
        animList.clear();
    }
}
