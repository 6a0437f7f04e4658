/*
 * A path vertex with a type and target coordinates; PathEvaluator reads ctrl1 and ctrl2 only for
 * TYPE_QUAD and TYPE_CUBIC ends, and both factories set just type, x and y.
 */
package com.kk.sleep.liveroom.anim;

public class PathPoint {
    public static final int TYPE_MOVE = 0;
    public static final int TYPE_LINE = 1;
    public static final int TYPE_QUAD = 2;
    public static final int TYPE_CUBIC = 3;

    public float pointX;
    public float pointY;

    public float ctrl1X;
    public float ctrl1Y;
    public float ctrl2X;
    public float ctrl2Y;
    public int type;

    public PathPoint(int type, float x, float y) {
        this.pointX = x;
        this.pointY = y;
        this.type = type;
    }

    public static PathPoint createMove(float x, float y) {
        return new PathPoint(TYPE_MOVE, x, y);
    }

    public static PathPoint createLine(float x, float y) {
        return new PathPoint(TYPE_LINE, x, y);
    }
}
