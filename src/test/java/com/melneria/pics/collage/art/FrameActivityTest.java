/*
 * Follows a photo from the gallery pick in MasterActivity through FrameActivity and back as a
 * sticker. The shadow content resolver serves a red PNG for a content URI, the pick result is fed
 * back, and the next started activity gets a path to a copy of the same length. After the frame at
 * position 1 is chosen and done is pressed, FrameActivity finishes and MasterActivity holds one
 * sticker that is red at its centre and blue near its corners.
 */
package com.melneria.pics.collage.art;

import static com.melneria.pics.collage.art.MasterActivityTest.assertNear;
import static com.melneria.pics.collage.art.MasterActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    @Test
    public void aPickedPhotoIsFramedAndAddedAsASticker() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery/images/7");
        // The resolver serves these PNG bytes for this URI, which is the one returned as the pick
        // result below.
        shadowOf(master.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        master.findViewById(R.id.photoBtn).performClick();
        Intent pick = shadowOf(master).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(master).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent frame = shadowOf(master).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), frame.getComponent().getClassName());
        File copy = new File(frame.getStringExtra("mImageUri"));
        // The copy must be as long as the PNG, showing the whole stream was copied.
        assertEquals(png.size(), copy.length());

        FrameActivity framing = Robolectric.buildActivity(FrameActivity.class, frame).setup().get();
        idle();
        ((GridView) framing.findViewById(R.id.frameGrid)).performItemClick(null, 1, 1);
        idle();
        framing.findViewById(R.id.btn_frame_done).performClick();
        assertTrue(framing.isFinishing());
        assertEquals(1, master.stickerView.getStickers().size());
        Bitmap sticker = ((BitmapDrawable) master.stickerView.getStickers().get(0).getDrawable()).getBitmap();
        assertNear(Color.RED, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        // Blue one pixel in from opposite corners, with red still at the centre, shows the frame
        // drawn around the photo rather than over all of it.
        assertNear(Color.BLUE, sticker.getPixel(1, 1));
        assertNear(Color.BLUE, sticker.getPixel(sticker.getWidth() - 2, sticker.getHeight() - 2));
    }
}
