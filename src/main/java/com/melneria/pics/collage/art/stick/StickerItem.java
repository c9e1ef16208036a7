/*
 * Base for a drawable item whose placement is held in a Matrix; subclasses supply drawing and
 * size, and transform must be set before any mapping, rotation or hit-test call. Corners and
 * center are taken in the item's own width-height space and mapped through transform. Rotation is
 * read back from the matrix's scale and skew entries. containsPoint uses that rotation to
 * straighten both the mapped corners and the touch point, turning the test into an axis-aligned
 * bounds check through PointBounds.
 */
package com.melneria.pics.collage.art.stick;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public abstract class StickerItem {
    /**
     * Scratch buffer reused by getMatrixValue; each getValues call overwrites all nine entries.
     */
    private float[] matrixValues = new float[9];

    private float getRotationAngle(Matrix matrix) {
        // For a rotation by θ with scale s, entry 1 is -s·sin θ and entry 0 is s·cos θ, so the
        // negated atan2 converted to degrees gives θ: a 30° rotation returns 30.
        return (float) (-(Math.atan2(getMatrixValue(matrix, 1), getMatrixValue(matrix, 0)) * 57.29577951308232d));
    }

    private float getMatrixValue(Matrix matrix, int i) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[i];
    }

    protected boolean flipped;
    protected Matrix transform;

    public abstract void draw(Canvas canvas);

    public abstract Drawable getDrawable();

    public abstract int getHeight();

    public abstract int getWidth();

    public void reset() {
    }

    /**
     * Rotating everything by the negative angle about the origin straightens the item, so the
     * point counts as inside only if it falls within the straightened corners' bounding box.
     */
    public boolean containsPoint(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.setRotate(-getRotation());
        float[] corners = new float[8];
        matrix.mapPoints(corners, getMappedCorners());
        float[] point = new float[2];
        matrix.mapPoints(point, new float[]{x, y});
        return PointBounds.computeBounds(corners).contains(point[0], point[1]);
    }

    public float[] mapPoints(float[] points) {
        float[] mapped = new float[points.length];
        // Results go into a new array, so the points passed in are left unchanged.
        this.transform.mapPoints(mapped, points);
        return mapped;
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public Matrix getMatrix() {
        return this.transform;
    }

    /**
     * When flipped, the x values within the top pair and the bottom pair swap, mirroring the
     * corner order.
     */
    public float[] getCorners() {
        if (!this.flipped) {
            return new float[]{0.0f, 0.0f, getWidth(), 0.0f, 0.0f, getHeight(), getWidth(), getHeight()};
        }
        return new float[]{getWidth(), 0.0f, 0.0f, 0.0f, getWidth(), getHeight(), 0.0f, getHeight()};
    }

    public float[] getMappedCorners() {
        float[] corners = new float[8];
        this.transform.mapPoints(corners, getCorners());
        return corners;
    }

    public PointF getCenter() {
        // The halves use integer division: a width of 5 gives 2.0.
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    public PointF getMappedCenter() {
        PointF center = getCenter();
        float[] mapPoints = mapPoints(new float[]{center.x, center.y});
        return new PointF(mapPoints[0], mapPoints[1]);
    }

    public float getRotation() {
        return getRotationAngle(this.transform);
    }
}
