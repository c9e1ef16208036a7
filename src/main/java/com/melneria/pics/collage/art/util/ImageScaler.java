package com.melneria.pics.collage.art.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Scales bitmaps to a target box.
 */
public class ImageScaler {

    public enum ScaleMode {
        /** Lies within the box, aspect ratio kept. */
        FIT,
        /** Covers the box, aspect ratio kept, then the middle is cut to exactly the box. */
        CROP
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode mode) {
        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();
        // FIT takes the smaller factor and CROP the larger. For 400x200 into a 100x100 box, FIT
        // uses 0.25 and gives 100x50. CROP uses 0.5, gives 200x100, then cuts 100x100 starting at
        // x 50.
        float scale = mode == ScaleMode.FIT ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
        // The floor of 1 keeps a very thin side from rounding to 0, which createScaledBitmap
        // rejects.
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        if (mode == ScaleMode.FIT) {
            return scaled;
        }
        // After rounding, a scaled side can come out smaller than the box, so the crop is clamped
        // to stay inside the bitmap.
        int cropWidth = Math.min(width, scaledWidth);
        int cropHeight = Math.min(height, scaledHeight);
        return Bitmap.createBitmap(scaled, (scaledWidth - cropWidth) / 2, (scaledHeight - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    /**
     * Decodes the file at a power-of-two sample, halving until both sides fit within maxSide.
     */
    public static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass only reads the size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Integer division is used. For a 5000x3000 file with maxSide 2048, the sample is 4 and
        // the result is 1250x750.
        while (bounds.outWidth / options.inSampleSize > maxSide || bounds.outHeight / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
