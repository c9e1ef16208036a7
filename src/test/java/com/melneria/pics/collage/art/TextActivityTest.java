/*
 * Drives TextActivity as a user would: it types a word, picks text and background colours from the
 * shared colour grid, picks a font and presses done. It then checks that the result arrived as a
 * single sticker on a MasterActivity built beforehand. The sticker's bitmap is scanned pixel by
 * pixel to show that both chosen colours were drawn into it.
 */
package com.melneria.pics.collage.art;

import static com.melneria.pics.collage.art.MasterActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melneria.pics.collage.art.stick.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void aStyledWordBecomesASticker() {
        // Built first because the done button is expected to add its sticker to this master's
        // stickerView, which the test reads later.
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        EditText input = text.findViewById(R.id.tm);
        GridView colours = text.findViewById(R.id.colorGridView);
        input.setText("Word");

        // A single colour grid serves both buttons; the last button pressed decides whether a
        // click colours the text or the background.
        text.findViewById(R.id.btn_text_color).performClick();
        colours.performItemClick(null, 1, 1);
        text.findViewById(R.id.btn_bg_color).performClick();
        colours.performItemClick(null, 9, 9);
        assertEquals(Color.parseColor("#1f1a17"), input.getCurrentTextColor());
        assertEquals(Color.parseColor("#f6b118"), ((ColorDrawable) input.getBackground()).getColor());
        // Picking a new text colour must leave the background colour as it was.
        text.findViewById(R.id.btn_text_color).performClick();
        colours.performItemClick(null, 2, 2);
        assertEquals(Color.parseColor("#5f2f5b"), input.getCurrentTextColor());
        assertEquals(Color.parseColor("#f6b118"), ((ColorDrawable) input.getBackground()).getColor());

        text.findViewById(R.id.btn_font).performClick();
        ((ListView) text.findViewById(R.id.fontListView)).performItemClick(null, 2, 2);
        // Font item 2 must replace the default typeface.
        assertNotEquals(Typeface.DEFAULT, input.getTypeface());
        // Runs pending main-looper work before done, so the sticker is made from the settled text
        // view.
        idle();

        text.findViewById(R.id.btn_done).performClick();
        List<Sticker> stickers = master.stickerView.getStickers();
        assertEquals(1, stickers.size());
        assertTrue(text.isFinishing());
        Bitmap bitmap = ((BitmapDrawable) stickers.get(0).getDrawable()).getBitmap();
        // A set keeps only distinct colours, so the checks ask only that each colour appears
        // somewhere. The loop visits width×height pixels.
        Set<Integer> colors = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                colors.add(bitmap.getPixel(x, y));
            }
        }
        assertTrue(colors.contains(Color.parseColor("#f6b118")));
        assertTrue(colors.contains(Color.parseColor("#5f2f5b")));
    }
}
