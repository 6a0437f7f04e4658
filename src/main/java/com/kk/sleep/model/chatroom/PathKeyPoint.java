/*
 * One key point of a path: its position, a control point and a linkStyle taken from LINEAR,
 * QUADRATIC or ARC.
 */
package com.kk.sleep.model.chatroom;

/**
 * 控制点
 */
public class PathKeyPoint {
    public int linkStyle;
    public float x;
    public float y;
    public float controlX;
    public float controlY;

    public static final int LINEAR = 0;
    public static final int QUADRATIC = 1;
    public static final int ARC = 2;
}
