/*
 * Decides which handle of a rectangular box a touch point hits. The top-left corner means DELETE,
 * the top-right ROTATE and the bottom-right ZOOM; a touch near none of them but inside the box
 * means MOVE, and anything else gives null. Both overloads take the nearest of the three corners
 * and accept it only if its distance is below targetRadius. The rotating overload first stores the
 * angle and pivot in static fields and sets the shared Matrix, which changePos then uses to move
 * each corner to its drawn position, so changePos always reads the transform of the latest
 * rotating call.
 */
package com.galrono.VideoMaker.extend;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

public class HandleUtil {

    /**
     * Static state written on each call of the rotating overload; _transform is what changePos
     * maps through.
     */
    private static float rotateDegree = 0;
    private static float _centerX = 0;
    private static float _centerY = 0;
    private static float _radius = 0;
    private static Matrix _transform = new Matrix();

    /**
     * Corners are rotated by angle degrees around (centerX, centerY) before measuring; with angle
     * 90 and center (50, 50), the top-left corner (0, 0) is tested at (100, 0).
     */
    public static Handle getPressedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius, float centerX, float centerY, float angle ) {
        rotateDegree = angle;
        _centerX = centerX;
        _centerY = centerY;
        _radius = Math.max(right, bottom) / 2;
        // Must be set before the changePos calls below, which map through it.
        _transform.setRotate(angle, centerX, centerY);

        Handle closestHandle = null;
        float closestDistance = Float.POSITIVE_INFINITY;

        PointF newPoint = changePos(left, top);
        float distanceToTopLeft = calculateDistance(x, y, newPoint.x, newPoint.y);
        Log.d("test_rotate_btn", "-----------------------------------------");
        Log.d("test_rotate_btn", String.format("touch pos (%f, %f)", x, y));
        Log.d("test_rotate_btn", "rotate angle : " + angle);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", newPoint.x, newPoint.y));
        Log.d("test_rotate_btn", "distanceToTopLeft : " + distanceToTopLeft);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);

        // The comparison is strict, so on equal distances the earlier corner wins, in the order
        // DELETE, ROTATE, ZOOM.
        if (distanceToTopLeft < closestDistance) {
            closestDistance = distanceToTopLeft;
            closestHandle = Handle.DELETE;
            float offsetX = left - x;
            float offsetY = top - y;
        }

        newPoint = changePos(right, top);
        float distanceToTopRight = calculateDistance(x, y, newPoint.x, newPoint.y);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", newPoint.x, newPoint.y));
        Log.d("test_rotate_btn", "distanceToTopRight : " + distanceToTopRight);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);
        if (distanceToTopRight < closestDistance) {
            closestDistance = distanceToTopRight;
            closestHandle = Handle.ROTATE;
            float offsetX = right - x;
            float offsetY = top - y;
        }

        newPoint = changePos(right, bottom);
        float distanceToBottomRight = calculateDistance(x, y, newPoint.x, newPoint.y);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", newPoint.x, newPoint.y));
        Log.d("test_rotate_btn", "distanceToBottomRight : " + distanceToBottomRight);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);

        if (distanceToBottomRight < closestDistance) {
            closestDistance = distanceToBottomRight;
            closestHandle = Handle.ZOOM;
            float offsetX = right - x;
            float offsetY = bottom - y;
        }

        Log.d("test_rotate_btn", "final closestDistance : " + closestDistance);

        // The MOVE test uses the unrotated rectangle, while the corners were rotated.
        if (closestDistance < targetRadius) {
            return closestHandle;
        } else if (isWithinBounds(x, y, left, top, right, bottom)) {
            closestHandle = Handle.MOVE;
        }

        return closestHandle;
    }



    /**
     * Same selection without rotation, with the corners used as given. For a box (0, 0, 100, 100)
     * and targetRadius 20, a touch at (95, 10) is about 11.2 from the top-right corner and gives
     * ROTATE. A touch at (50, 50) is 70.7 from every corner but inside the box, so it gives MOVE,
     * and (150, 150) gives null.
     */
    public static Handle getPressedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius) {
        Handle closestHandle = null;
        float closestDistance = Float.POSITIVE_INFINITY;

        float distanceToTopLeft = calculateDistance(x, y, left, top);
        if (distanceToTopLeft < closestDistance) {
            closestDistance = distanceToTopLeft;
            closestHandle = Handle.DELETE;
            float offsetX = left - x;
            float offsetY = top - y;
        }

        float distanceToTopRight = calculateDistance(x, y, right, top);
        if (distanceToTopRight < closestDistance) {
            closestDistance = distanceToTopRight;
            closestHandle = Handle.ROTATE;
            float offsetX = right - x;
            float offsetY = top - y;
        }

        float distanceToBottomRight = calculateDistance(x, y, right, bottom);
        if (distanceToBottomRight < closestDistance) {
            closestDistance = distanceToBottomRight;
            closestHandle = Handle.ZOOM;
            float offsetX = right - x;
            float offsetY = bottom - y;
        }
        Log.d("test_rotate_btn", "-----------------------------------------");
        Log.d("test_rotate_btn", String.format("last btn pos (%f, %f)", right, top));
        Log.d("test_rotate_btn", "distanceToTopRight : " + distanceToTopRight);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);

        // A corner within the radius wins even when the touch lies outside the box.
        if (closestDistance < targetRadius) {
            return closestHandle;
        } else if (isWithinBounds(x, y, left, top, right, bottom)) {
            closestHandle = Handle.MOVE;

            float centerX = (left + right) / 2;
            float centerY = (top + bottom) / 2;
            float offsetX = centerX - x;
            float offsetY = centerY - y;
        }

        return closestHandle;
    }

    /**
     * Euclidean distance between the two points.
     */
    private static float calculateDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Edges count as inside.
     */
    private static boolean isWithinBounds(float x, float y, float left, float top, float right, float bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Maps a copy of the point through the transform set by the latest rotating getPressedHandle
     * call and leaves the inputs unchanged.
     */
    private static PointF changePos(float X, float Y) {
        float[] point = {X, Y};
        _transform.mapPoints(point);
        float newX = point[0];
        float newY = point[1];
        return new PointF(newX, newY);

    }
}
