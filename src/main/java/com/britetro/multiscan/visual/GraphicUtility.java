/*
 * Writes the vector from start to end into the caller's delta point and returns it.
 */
package com.britetro.multiscan.visual;

import android.graphics.PointF;

public class GraphicUtility {
    private GraphicUtility() {}

    public static PointF deltaPoint(PointF start, PointF end, PointF delta) {
        delta.set(end.x - start.x, end.y - start.y);
        return delta;
    }
}
