/*
 * Holds a main bitmap, flame animation frames, two loading-state flags and a last-use timestamp,
 * with no logic.
 */
package com.kk.sleep.model.chatroom;

import android.graphics.Bitmap;

public class ImagePackage {

    public Bitmap mainImage;
    public Bitmap[] flameAnim;
    public boolean isOnImageLoading;
    public boolean isLoadCompleted;
    public long lastUseedTime;
}
