/*
 * Computes the axis-aligned bounding rectangle of a flat x,y coordinate array, rounding each
 * coordinate to one decimal place first; StickerItem uses it to hit-test an item after un-rotating
 * it.
 */
package com.melneria.pics.collage.art.stick;

import android.graphics.RectF;

class PointBounds {

    public static RectF computeBounds(float[] pointArray) {
        // The rectangle starts inverted, so the first point sets all four edges.
        RectF frame = new RectF(
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY);
        // Starting at index 1 walks x,y pairs, so a trailing unpaired value is ignored.
        for (int i = 1; i < pointArray.length; i += 2) {

            // Rounds to one decimal: 3.14159 becomes round(31.4159) = 31, then 3.1.
            float x = Math.round(pointArray[i - 1] * 10f) / 10f;
            float y = Math.round(pointArray[i] * 10f) / 10f;

            frame.left = x < frame.left ? x : frame.left;
            frame.top = y < frame.top ? y : frame.top;
            frame.right = x > frame.right ? x : frame.right;
            frame.bottom = y > frame.bottom ? y : frame.bottom;
        }
        // With no complete pair the edges stay infinite, and sort() swaps them into a rectangle
        // spanning negative to positive infinity.
        frame.sort();
        return frame;
    }
}
