/*
 * Exercises StickerView's touch handling on a 300×300 view holding two 40-pixel stickers. Both
 * start centred at (150,150), so they cover 130..170 on each axis, and top, added later, lies over
 * bottom. A listener records each callback as its name plus which sticker it got, so each test
 * compares an ordered list of strings. Single touches come from touch, and two-finger gestures
 * from twoFingers, which builds multi-pointer events by hand. The tests hit top's handles without
 * tapping it first, so they expect addSticker to leave the sticker it adds selected, with handles
 * at delete top-left, flip top-right and zoom bottom-right.
 */
package com.melneria.pics.collage.art.stick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /**
     * Callbacks in the order they arrived, as "name:which".
     */
    private final List<String> events = new ArrayList<>();
    private StickerView view;
    private Sticker bottom, top;

    private Sticker sticker(int size) {
        return new Sticker(new BitmapDrawable(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with meta state 0, sent straight to onTouchEvent; it is recycled
        // after use because obtain hands out pooled events.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean taken = view.onTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** First finger down, second down, both move, second up: each step gives x0, y0, x1, y1. */
    private void twoFingers(float[] down, float[] moved) {
        long now = SystemClock.uptimeMillis();
        // The two pointers get ids 0 and 1. Pointer index 1 is packed into the POINTER_DOWN and
        // POINTER_UP actions with ACTION_POINTER_INDEX_SHIFT.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The second finger lands at the down positions, and both move and the second lifts at the
        // moved positions.
        float[][] steps = {down, down, moved, moved};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = steps[i][0];
            a.y = steps[i][1];
            b.x = steps[i][2];
            b.y = steps[i][3];
            // Only the first event has a single pointer; with count 1, obtain reads only the first
            // entries of ids and coords.
            int count = i == 0 ? 1 : 2;
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], count, ids, new MotionEvent.PointerCoords[]{a, b},
                    0, 0, 1, 1, 0, 0, 0, 0);
            view.onTouchEvent(event);
            event.recycle();
        }
    }

    private void record(String name, Sticker sticker) {
        // Compared by identity; any other sticker, or null, is recorded as ":?".
        events.add(name + (sticker == top ? ":top" : sticker == bottom ? ":bottom" : ":?"));
    }

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication(), null);
        // The centre of (150,150) that the stickers start at follows from this 300×300 layout.
        view.layout(0, 0, 300, 300);
        view.setActiveMode(true);
        view.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            public void onStickerClicked(Sticker s) { record("clicked", s); }
            public void onStickerDeleted(Sticker s) { record("deleted", s); }
            public void onStickerDragFinished(Sticker s) { record("dragged", s); }
            public void onStickerZoomFinished(Sticker s) { record("zoomed", s); }
            public void onStickerFlipped(Sticker s) { record("flipped", s); }
        });
        bottom = sticker(40);
        top = sticker(40);
        view.addSticker(bottom);
        view.addSticker(top);
    }

    @Test
    public void aTapPicksTheTopmostStickerAndADragMovesOnlyIt() {
        // A tap at the centre hits the body of top, not a handle, so it clicks rather than flips,
        // zooms or deletes.
        assertEquals(new PointF(150, 150), top.getMappedCenter());
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 200, 160);
        touch(MotionEvent.ACTION_UP, 200, 160);
        assertEquals(List.of("clicked:top", "dragged:top"), events);
        // The drag moved 50 right and 10 down, so the centre went from (150,150) to (200,160)
        // while bottom stayed put.
        assertEquals(new PointF(200, 160), top.getMappedCenter());
        assertEquals(new PointF(150, 150), bottom.getMappedCenter());
        // The bottom sticker, now uncovered, is taken; a touch on no sticker reports nothing.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_UP, 20, 20);
        assertEquals(List.of("clicked:top", "dragged:top", "clicked:bottom"), events);
    }

    @Test
    public void theHandlesFlipZoomTurnAndDeleteTheSelectedSticker() {
        // Delete, flip and zoom handles: top-left, top-right and bottom-right corners.
        touch(MotionEvent.ACTION_DOWN, 170, 130);
        touch(MotionEvent.ACTION_UP, 170, 130);
        // (170,130) is top's top-right corner, the flip handle; only the selected sticker flips.
        assertTrue(top.isFlipped());
        assertFalse(bottom.isFlipped());

        // Swinging the zoom handle a quarter turn, from 20√2 to 40√2 from the centre, doubles and turns it.
        touch(MotionEvent.ACTION_DOWN, 170, 170);
        touch(MotionEvent.ACTION_MOVE, 110, 190);
        touch(MotionEvent.ACTION_UP, 110, 190);
        float[] zoomed = top.getMappedCorners();
        // Corners 2 and 3, at indexes 4..7, span one side: 40 × 2 = 80.
        assertEquals(80f, (float) Math.hypot(zoomed[6] - zoomed[4], zoomed[7] - zoomed[5]), 0.01f);
        assertEquals(90f, top.getRotation(), 0.01f);
        assertEquals(150f, top.getMappedCenter().x, 0.01f);
        // Zooming and turning by the handle keep the centre where it was.
        assertEquals(150f, top.getMappedCenter().y, 0.01f);

        // The delete handle turned with its corner, from the top-left to the top-right.
        touch(MotionEvent.ACTION_DOWN, 194, 106);
        touch(MotionEvent.ACTION_UP, 194, 106);
        assertEquals(List.of("flipped:top", "zoomed:top", "deleted:top"), events);
        // Deleting removes only top from the view's list.
        assertEquals(List.of(bottom), view.getStickers());
    }

    @Test
    public void aTwoFingerPinchZoomsTheSelectedSticker() {
        // The fingers start 20 apart and end 40 apart, about the same midpoint, so the scale is
        // doubled.
        twoFingers(new float[]{140, 150, 160, 150}, new float[]{130, 150, 170, 150});
        // A pinch reports a zoom only, with no click.
        assertEquals(List.of("zoomed:top"), events);
        float[] zoomed = top.getMappedCorners();
        // Corners 2 and 3 lie on a horizontal side here because there is no rotation, so their x
        // gap is the width: 40 × 2.
        assertEquals(80f, Math.abs(zoomed[6] - zoomed[4]), 0.01f);
    }

    @Test
    public void aTwoFingerTwistTurnsTheSelectedStickerAboutTheFingersMidpoint() {
        // The line between the fingers turns from horizontal to vertical, a 90° turn. The distance
        // stays 20 and the midpoint stays (140,150), so there is no scale and no drag.
        twoFingers(new float[]{130, 150, 150, 150}, new float[]{140, 140, 140, 160});
        assertEquals(90f, top.getRotation(), 0.01f);
        // Turned about (140, 150), the sticker now covers 120..160 by 140..180.
        touch(MotionEvent.ACTION_DOWN, 125, 160);
        touch(MotionEvent.ACTION_UP, 125, 160);
        assertEquals(List.of("zoomed:top", "clicked:top"), events);
    }

    @Test
    public void aPressOnTheMiddleOfASelectedStickerSmallerThanItsHandlesDragsIt() {
        Sticker small = sticker(16);
        // A 16-pixel sticker covers 142..158, so its corner handles crowd its middle.
        view.addSticker(small);
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 180, 150);
        touch(MotionEvent.ACTION_UP, 180, 150);
        // The drag changes no stacking order.
        assertEquals(List.of(bottom, top, small), view.getStickers());
        assertEquals(new PointF(180, 150), small.getMappedCenter());
    }

    @Test
    public void aTapOnTheExactCornerOfTheSelectedStickerIsOnItsDeleteHandle() {
        // The corner (130,130) is both the sticker's edge and its delete handle, and the handle
        // takes the tap.
        touch(MotionEvent.ACTION_DOWN, 130, 130);
        touch(MotionEvent.ACTION_UP, 130, 130);
        assertEquals(List.of("deleted:top"), events);
        assertEquals(List.of(bottom), view.getStickers());
    }

    @Test
    public void inactiveItTakesNoTouch() {
        view.setActiveMode(false);
        // While inactive, onTouchEvent returns false, so even a tap on the delete handle removes
        // nothing and reports nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 130, 130));
        assertFalse(touch(MotionEvent.ACTION_UP, 130, 130));
        assertTrue(events.isEmpty());
        assertEquals(List.of(bottom, top), view.getStickers());
    }
}
