/*
 * One queued animation: path to follow, image to load, optional Lottie follow-up.
 */
package com.kk.sleep.liveroom.anim;

public class AnimItem {
    public PathData pathData;
    public String jsonName;
    public AnimPosition position;
}
