/*
 * Holds the touch, tap and lookup helpers the other activity tests import, and tests
 * MasterActivity's editor. One test builds a page from a sticker, a tap effect, a background and a
 * pen stroke, saves it as a JPEG handed to ShareActivity and samples each layer's colour; another
 * makes the save fail and expects a toast; a third checks that back closes open panels one at a
 * time before leaving. Helpers dispatch MotionEvents straight to views and idle the main looper so
 * posted work runs before each check.
 */
package com.melneria.pics.collage.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melneria.pics.collage.art.stickerfragments.StickerPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    static void idle() {
        // Runs only tasks already due on the main looper without moving its clock; delayed tasks
        // such as long presses need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0, so every event starts from
        // the same fresh timing.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Taps the list child at position, as a finger would. */
    static void tapItem(RecyclerView list, int position) {
        // findViewByPosition returns null for a position that is not laid out, so the list must
        // have been idled after it was filled.
        View child = list.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are relative to the list, so this is the child's centre in the list's
        // own coordinates, where dispatched events are read.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Turns the pager to the page and gives that page's view. */
    static View page(ViewPager pager, int index) {
        pager.setCurrentItem(index);
        idle();
        // The page's view is read from the adapter's fragment after idle, so the fragment has had
        // its view created.
        return ((StickerPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static GridView stickerGrid(MasterActivity master, int tab) {
        return page((ViewPager) master.findViewById(R.id.stickerviewPager), tab).findViewById(R.id.stickerGridView);
    }

    static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        // Each channel may differ by at most 23 and alpha is not compared; for example, 0xff0000ff
        // against 0xff0a0af0 passes, with differences of 10, 10 and 15.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 24);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 24);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void aPageWithStickerTapEffectBackgroundAndPenIsSavedAndShared() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        View page = master.findViewById(R.id.mlayout);
        // The page's centre, where the new sticker is placed and where the tap effect is sampled
        // later.
        float centreX = page.getWidth() / 2f, centreY = page.getHeight() / 2f;

        master.findViewById(R.id.stickerBtn).performClick();
        GridView grid = stickerGrid(master, 0);
        // Adds the sticker at position 1 of the first tab without a real cell view.
        grid.performItemClick(null, 1, 1);
        // Drags the new sticker (placed at the centre) 80 px to the left.
        touch(master.stickerView, MotionEvent.ACTION_DOWN, centreX, centreY);
        touch(master.stickerView, MotionEvent.ACTION_MOVE, centreX - 80, centreY);
        touch(master.stickerView, MotionEvent.ACTION_UP, centreX - 80, centreY);
        master.findViewById(R.id.btn_sticker_close).performClick();

        master.findViewById(R.id.tapBtn).performClick();
        idle();
        tapItem((RecyclerView) master.findViewById(R.id.tapRecyclerView), 0);

        master.findViewById(R.id.bgBtn).performClick();
        idle();
        tapItem((RecyclerView) master.findViewById(R.id.bgRecyclerView), 2);
        master.findViewById(R.id.btn_bg_close).performClick();

        master.findViewById(R.id.penBtn).performClick();
        idle();
        tapItem((RecyclerView) master.findViewById(R.id.penRecyclerView), 1);
        // Pen touches are sent to the page's child at index 1.
        View pen = ((ViewGroup) page).getChildAt(1);
        touch(pen, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pen, MotionEvent.ACTION_UP, 10, 10);
        master.findViewById(R.id.btn_penClose).performClick();

        master.findViewById(R.id.saveBtn).performClick();
        Intent share = shadowOf(master).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImageUri"));
        // The first save is named photo_effect1.jpg and goes in a DCIM folder inside a folder
        // named after the app.
        assertEquals("photo_effect1.jpg", saved.getName());
        assertEquals("DCIM", saved.getParentFile().getName());
        assertEquals(master.getString(R.string.app_name), saved.getParentFile().getParentFile().getName());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // Each sample is taken where one layer should show: near the corner for the background, 80
        // px left of the centre for the dragged sticker, the centre for the tap effect, and near
        // the pen touch for the stroke.
        assertNear(0xfffff2cc, jpeg.getPixel(page.getWidth() - 5, page.getHeight() - 5));
        assertNear(0xff3cb44b, jpeg.getPixel((int) centreX - 80, (int) centreY));
        assertNear(0xffff1493, jpeg.getPixel((int) centreX, (int) centreY));
        assertNear(0xff0000ff, jpeg.getPixel(10 + 35, 10 + 35));
        // A successful save also finishes the editor.
        assertTrue(master.isFinishing());
    }

    @Test
    public void aPageThatCannotBeCopiedIntoPlaceIsNotShared() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        // A folder where the first page goes makes the copy fail.
        new File(Environment.getExternalStorageDirectory(), "Collage Art/DCIM/photo_effect1.jpg").mkdirs();
        master.findViewById(R.id.saveBtn).performClick();
        assertNull(shadowOf(master).getNextStartedActivity());
        assertEquals("Could not save to : Collage Art", ShadowToast.getTextOfLatestToast());
        assertFalse(master.isFinishing());
    }

    @Test
    public void backClosesBackgroundThenPenThenTapThenStickerPanelThenLeaves() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        // All four panels are opened in this order, which hides the bottom bar.
        int[] buttons = {R.id.stickerBtn, R.id.tapBtn, R.id.penBtn, R.id.bgBtn};
        for (int button : buttons) {
            master.findViewById(button).performClick();
        }
        assertEquals(View.GONE, master.findViewById(R.id.bottombar).getVisibility());
        // Panels are listed in reverse order of opening, so after back number i every panel up to
        // index i must be gone and the rest still showing.
        int[] panels = {R.id.bgPanel, R.id.penPanel, R.id.tapPanel, R.id.stickerPanel};
        for (int i = 0; i < panels.length; i++) {
            master.onBackPressed();
            for (int j = 0; j < panels.length; j++) {
                assertEquals(j <= i ? View.GONE : View.VISIBLE, master.findViewById(panels[j]).getVisibility());
            }
            // The bottom bar is checked as visible once the pen panel has closed.
            if (panels[i] == R.id.penPanel) {
                assertEquals(View.VISIBLE, master.findViewById(R.id.bottombar).getVisibility());
            }
            assertFalse(master.isFinishing());
        }
        // With every panel closed, one more back finishes the activity.
        master.onBackPressed();
        assertTrue(master.isFinishing());
    }
}
