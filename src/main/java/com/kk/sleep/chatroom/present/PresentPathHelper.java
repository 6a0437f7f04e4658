/*
 * Turns a list of key points into a gift animation track. Random points may first be added between
 * the first and last point. The points are then joined into an android Path according to each
 * point's link style, and the path is sampled once per frame into squares stored on a
 * PresentAnimInfo. One static PathMeasure is shared by every call and reset to each new path.
 */
package com.kk.sleep.chatroom.present;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.model.chatroom.PathKeyPoint;
import com.kk.sleep.model.chatroom.PresentAnimInfo;

import java.util.ArrayList;

/**
 * 礼物动画的路径辅助类
 */

public class PresentPathHelper {

    private static PathMeasure pathMeasure = new PathMeasure();
    /**
     * Side length of each frame's square; the square's top-left corner sits on the path point.
     */
    private static final int rectSize = ImageUtils.dpToPx(43);

    /**
     * Mutates drawKeyPoints: random points may be inserted and the first point is removed. With
     * fewer than 2 points, the object from getVoidObject comes back without its points being set
     * here.
     */
    public static PresentAnimInfo createAnimInfo(
            ArrayList<PathKeyPoint> drawKeyPoints, int time, boolean addRandomPoints) {
        final int pointsCount = 4;
        final int offsetMax = 40;

        PresentAnimInfo info = PresentAnimInfo.getVoidObject();

        if (drawKeyPoints.size() >= 2) {
            if (addRandomPoints) {
                insertRandomPoints(drawKeyPoints, pointsCount, offsetMax);
            }
            Path path = new Path();
            PathKeyPoint firstKeyPoint = drawKeyPoints.remove(0);
            path.moveTo(firstKeyPoint.x, firstKeyPoint.y);

            for (PathKeyPoint keyPoint : drawKeyPoints) {
                switch (keyPoint.linkStyle) {
                    case 0:
                        path.lineTo(keyPoint.x, keyPoint.y);
                        break;
                    case 1:
                        // Without a control point, the curve uses the target x and the previous
                        // point's y as its control, so it leaves the previous point horizontally.
                        // i == 0 is the point right after the removed first point, so its
                        // predecessor is firstKeyPoint.
                        if (keyPoint.controlX == 0 || keyPoint.controlY == 0) {
                            int i = drawKeyPoints.indexOf(keyPoint);
                            PathKeyPoint previousPoint;
                            if (i == 0) {
                                previousPoint = firstKeyPoint;
                            } else {
                                previousPoint = drawKeyPoints.get(i - 1);
                            }
                            path.quadTo(keyPoint.x, previousPoint.y, keyPoint.x, keyPoint.y);
                        } else {
                            path.quadTo(keyPoint.controlX, keyPoint.controlY, keyPoint.x, keyPoint.y);
                        }
                        break;
                    // Style 2 also draws a straight line; any other style adds no segment for that
                    // point.
                    case 2:
                        addLineSegment(path, keyPoint);
                }
            }
            pathMeasure.setPath(path, false);

            final float pathLength = pathMeasure.getLength();

            // 截取点
            final int frameCount = time / (1000 / PresentSurfaceView.FRAME_RATE);
            float[] coord = new float[2];
            ArrayList<RectF> pathPoints = new ArrayList<>();
            // Samples run from the path end back toward the start, at distance pathLength /
            // frameCount * i for i = frameCount down to 1. Index 0 is therefore the end point, and
            // distance 0 is never sampled.
            for (int i = frameCount; i > 0; i--) {
                pathMeasure.getPosTan(pathLength / frameCount * i, coord, null);
                RectF rectF = new RectF(coord[0], coord[1], coord[0] + rectSize, coord[1] + rectSize);
                pathPoints.add(rectF);
            }

            info.points = pathPoints;
        }

        return info;
    }

    private static void addLineSegment(Path path, PathKeyPoint keyPoint) {
        path.lineTo(keyPoint.x, keyPoint.y);
    }

    /**
     * Returns null and changes nothing with fewer than 2 points. Otherwise the new points go after
     * all existing points and before the last one, which is taken off and added back at the end.
     */
    public static ArrayList<PathKeyPoint> insertRandomPoints(ArrayList<PathKeyPoint> drawKeyPoints,
                                                             int pointsCount, int offsetMax) {
        if (drawKeyPoints.size() < 2) {
            return null;
        }
        PathKeyPoint start = drawKeyPoints.get(0);
        PathKeyPoint end = drawKeyPoints.remove(drawKeyPoints.size() - 1);
        for (int i = 0; i < pointsCount; i++) {
            PathKeyPoint point = new PathKeyPoint();
            // The y values step evenly up from the lower y; with y values 0 and 500 and 4 points,
            // they are 100, 200, 300 and 400.
            float diffY = Math.abs(start.y - end.y) * ((float) (i + 1) / (pointsCount + 1));
            point.y = start.y > end.y ? end.y + diffY : start.y + diffY;
            float x = start.x > end.x ? end.x : start.x;
            float diffX = start.x < end.x ? end.x - x : start.x - x;
            // x is a random spot across the start-to-end x span, plus or minus a random amount up
            // to offsetMax. pow(-1, 1 or 2) picks the sign -1 or +1.
            point.x = (float) (x + Math.random() * diffX +
                    Math.random() * offsetMax * Math.pow(-1, 1 + (int) (Math.random() * 2)));
            // Only 0 (line) or 1 (curve) can come out.
            point.linkStyle = (int) (Math.random() * 2); //随机连接方式
            drawKeyPoints.add(point); //插入点
        }
        drawKeyPoints.add(end);

        return drawKeyPoints;
    }
}
