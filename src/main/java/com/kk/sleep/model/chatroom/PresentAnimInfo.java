package com.kk.sleep.model.chatroom;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One flying gift: its image, the frame-by-frame rects it passes through, the frame reached so far
 * and the flame frames drawn behind it. Instances are reused through getVoidObject/recycle.
 */
public class PresentAnimInfo {

    private static final int POOL_SIZE = 20;
    private static final ArrayList<PresentAnimInfo> pool = new ArrayList<>();

    public String imgUrl;
    public int key;
    public int count;
    public ArrayList<RectF> points = new ArrayList<>();
    public int position;
    public String[] flameUrl;
    public int durationPerFlame = 40;

    public static PresentAnimInfo getVoidObject() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.remove(pool.size() - 1);
            }
        }
        return new PresentAnimInfo();
    }

    public void setDurationPerFlame(int duration) {
        durationPerFlame = duration;
    }

    public void recycle() {
        imgUrl = null;
        key = 0;
        count = 0;
        points = new ArrayList<>();
        position = 0;
        flameUrl = null;
        durationPerFlame = 40;
        synchronized (pool) {
            if (pool.size() < POOL_SIZE && !pool.contains(this)) {
                pool.add(this);
            }
        }
    }
}
