/*
 * Records path points in call order, with moveTo adding a TYPE_MOVE point and lineTo a TYPE_LINE
 * point; PathAnimController animates through the list.
 */
package com.kk.sleep.liveroom.anim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Description: 路径的数据类
 */

public class PathData {
    private List<PathPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        PathPoint point = PathPoint.createMove(x, y);
        points.add(point);
    }

    public void lineTo(float x, float y) {
        PathPoint point = PathPoint.createLine(x, y);
        points.add(point);
    }

    /**
     * Returns the backing list itself, so changes by callers alter this path.
     */
    public Collection<PathPoint> getPoints() {
        return points;
    }
}
