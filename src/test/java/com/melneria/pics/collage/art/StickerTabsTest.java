/*
 * Checks the sticker picker that MasterActivity opens from its sticker button. It has twelve tabs
 * with fixed titles, and a tap in a tab's grid adds a sticker to stickerView. The Expression tab
 * holds a nested pager with a CircleIndicator, whose dot for the current page is scaled up.
 * Stickers are told apart by the colour at the centre of their bitmap, as read by
 * lastStickerColour.
 */
package com.melneria.pics.collage.art;

import static com.melneria.pics.collage.art.MasterActivityTest.idle;
import static com.melneria.pics.collage.art.MasterActivityTest.page;
import static com.melneria.pics.collage.art.MasterActivityTest.stickerGrid;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melneria.pics.collage.art.stick.Sticker;
import com.melneria.pics.collage.art.stickerfragments.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerTabsTest {

    private static int lastStickerColour(MasterActivity master) {
        List<Sticker> stickers = master.stickerView.getStickers();
        // Takes the last sticker in the list, the most recently added. It throws if the list is
        // empty or if the sticker's drawable is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) stickers.get(stickers.size() - 1).getDrawable()).getBitmap();
        // The centre pixel, e.g. (20, 20) for a 40×40 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void twelveTabsAddTheirStickersAndTheExpressionIndicatorFollowsItsPager() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.findViewById(R.id.stickerBtn).performClick();
        idle();
        TabLayout tabs = master.findViewById(R.id.tabs);
        String[] titles = {"Birthday", "Arrow", "Bubble", "Expression", "Boom bubble", "Weather", "Music",
                "Primary", "Shape", "Text", "Travel", "Love"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }

        // Weather is the sixth set: its first cell adds the first of stickersSix.
        stickerGrid(master, 5).performItemClick(null, 0, 0);
        assertEquals(0xff008080, lastStickerColour(master));
        // The first tap on an empty stickerView leaves exactly one sticker.
        assertEquals(1, master.stickerView.getStickers().size());

        View expressionTab = page((ViewPager) master.findViewById(R.id.stickerviewPager), 3);
        ViewPager expression = expressionTab.findViewById(R.id.fourviewPager);
        CircleIndicator indicator = expressionTab.findViewById(R.id.indicator);
        // One dot per page of the nested pager, so it has two pages.
        assertEquals(2, indicator.getChildCount());
        View secondPage = page(expression, 1);
        // Lets timed main-looper work for one second run before the dot scales are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Dot 0 is at normal scale while dot 1, for the second page, is at 1.5.
        assertEquals(1.0f, indicator.getChildAt(0).getScaleX(), 0.01f);
        assertEquals(1.5f, indicator.getChildAt(1).getScaleX(), 0.01f);
        // The Expression pager's second page is the thirteenth set.
        ((GridView) secondPage.findViewById(R.id.stickerGridView)).performItemClick(null, 1, 1);
        assertEquals(0xff00ced1, lastStickerColour(master));
    }
}
