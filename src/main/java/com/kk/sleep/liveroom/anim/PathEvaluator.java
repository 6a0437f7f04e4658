/*
 * Computes the point between two neighbouring path points for an animation fraction, picking
 * straight, quadratic or cubic interpolation from the end point's type.
 */
package com.kk.sleep.liveroom.anim;

import android.animation.TypeEvaluator;

/**
 * Description: 路径插值
 */

public class PathEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be PathPoint instances; anything else throws ClassCastException.
        PathPoint start = (PathPoint) startValue;
        PathPoint end = (PathPoint) endValue;
        return interpolate(fraction, start, end);
    }

    /**
     * 这里实现路径点的函数
     *
     * @param fraction 运动的进度(0~1)
     * @param start    开始点
     * @param end      结束点
     */
    public PathPoint interpolate(float fraction, PathPoint start, PathPoint end) {
        float x, y;
        // The end point's type governs the segment: a TYPE_LINE end at (100, 50) from (0, 0) gives
        // (40, 20) at fraction 0.4.
        if (end.type == PathPoint.TYPE_LINE) {
            //直线
            x = start.pointX + (end.pointX - start.pointX) * fraction;
            y = start.pointY + (end.pointY - start.pointY) * fraction;
        } else if (end.type == PathPoint.TYPE_QUAD) {
            //二次贝塞尔
            float oneMinusT = 1.0F - fraction;
            float oneMinusT2 = oneMinusT * oneMinusT;
            float t2 = fraction * fraction;
            x = oneMinusT2 * start.pointX + 2 * fraction * oneMinusT * end.ctrl1X + t2 * end.pointX;
            y = oneMinusT2 * start.pointY + 2 * fraction * oneMinusT * end.ctrl1Y + t2 * end.pointY;
        } else if (end.type == PathPoint.TYPE_CUBIC) {
            //三次贝塞尔
            float oneMinusT = 1.0F - fraction;
            float oneMinusT2 = oneMinusT * oneMinusT;
            float oneMinusT3 = oneMinusT2 * oneMinusT;

            float t2 = fraction * fraction;
            float t3 = t2 * fraction;
            x = oneMinusT3 * start.pointX + 3 * fraction * oneMinusT2 * end.ctrl1X + 3 * t2 * oneMinusT * end.ctrl2X + t3 * end.pointX;
            y = oneMinusT3 * start.pointY + 3 * fraction * oneMinusT2 * end.ctrl1Y + 3 * t2 * oneMinusT * end.ctrl2Y + t3 * end.pointY;
        } else {
            //其他情况直接取结束点
            x = end.pointX;
            y = end.pointY;
        }
        // The result is typed TYPE_MOVE, but setPath reads only its x and y.
        return PathPoint.createMove(x, y);
    }


}
