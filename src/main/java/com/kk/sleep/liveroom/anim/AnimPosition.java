/*
 * Names a Lottie composition and the translation where PathAnimController plays it.
 */
package com.kk.sleep.liveroom.anim;

import android.graphics.Point;

public class AnimPosition {
    public String jsonName;
    public Point point;
}
