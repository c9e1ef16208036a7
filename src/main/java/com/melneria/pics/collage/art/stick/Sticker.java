package com.melneria.pics.collage.art.stick;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing one drawable at its own size, placed by the item's matrix.
 */
public class Sticker extends StickerItem {
    private Drawable drawable;

    public Sticker(Drawable drawable) {
        this.drawable = drawable;
        this.transform = new Matrix();
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * A flipped sticker is mirrored about its own vertical centre line.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(transform);
        if (flipped) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }
}
