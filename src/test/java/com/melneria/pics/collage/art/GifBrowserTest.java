/*
 * Tests BrowseGifActivity and ShareGifActivity against a MediaIndexProvider registered under the
 * media authority, into which gif() inserts rows as a media scan would. Each GIF, written by
 * GifEncoder, has a coloured first frame and a white second frame, so the first frame Glide shows
 * can be checked by colour. Loading finishes after setup returns, so browse() and the share test
 * wait by polling with real sleeps while idling the main looper. Each deletion, from a long press
 * in the grid or from the share screen's delete button, is confirmed in an alert dialog and then
 * checked against the disk, the index row count and the grid.
 */
package com.melneria.pics.collage.art;

import static com.melneria.pics.collage.art.MasterActivityTest.idle;
import static com.melneria.pics.collage.art.MasterActivityTest.tapItem;
import static com.melneria.pics.collage.art.MasterActivityTest.touch;
import static com.melneria.pics.collage.art.SavedPagesTest.assertSharesTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaIndexProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GifBrowserTest {
    private File older, newer;

    /** Writes a two-frame GIF whose first frame is the colour, and indexes it as the scanner would. */
    private File gif(String name, int color, long added) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Two frames of 40 by 40 are written, and finish must be called before the stream closes
        // so the file is complete when indexed.
        GifEncoder encoder = new GifEncoder(2f);
        try (FileOutputStream out = new FileOutputStream(file)) {
            encoder.start(out);
            for (int frameColor : new int[]{color, Color.WHITE}) {
                Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                frame.eraseColor(frameColor);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        ContentValues row = new ContentValues();
        // DATA holds the file path, which the browser passes on as gifPath; DATE_ADDED, 2000
        // against 1000 in the first test, is what makes gm_2 the newest.
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_ADDED, added);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s and then asserts, so a timeout fails with an assertion
        // error rather than running on.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int indexedRows() {
        // A null projection, selection and order count every row in the images table.
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = rows.getCount();
        rows.close();
        return count;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Before
    public void setUp() throws Exception {
        // Registers the provider before any activity queries the media authority.
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
        SavedPagesTest.forgetSharedRoots();
    }

    private BrowseGifActivity browse() throws Exception {
        BrowseGifActivity browser = Robolectric.buildActivity(BrowseGifActivity.class).setup().get();
        RecyclerView grid = browser.findViewById(R.id.gifGridView);
        View empty = browser.findViewById(R.id.noGifMessage);
        // Loading ends either with an adapter set on the grid or with the empty message showing,
        // so the wait covers both outcomes.
        await(() -> grid.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        idle();
        return browser;
    }

    @Test
    public void indexedGifsAreListedNewestFirstOpenedAndDeleted() throws Exception {
        older = gif("gm_1.gif", Color.RED, 1000);
        newer = gif("gm_2.gif", Color.BLUE, 2000);
        BrowseGifActivity browser = browse();
        RecyclerView grid = browser.findViewById(R.id.gifGridView);
        // Two laid-out children show that both indexed rows were listed.
        assertEquals(2, grid.getChildCount());
        assertEquals(newer.getPath(), browser.gifPaths.get(0));

        // A long press on the newest asks, and YES takes it from the index, the disk and the grid.
        View cell = grid.getChildAt(0);
        // The touch lands 10 px inside the first cell; advancing the looper clock 1 s between DOWN
        // and UP lets the long press fire.
        float x = cell.getLeft() + 10, y = cell.getTop() + 10;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_UP, x, y);
        confirm();
        assertFalse(newer.exists());
        // One row left means the newer GIF's row was removed from the index, not only its file
        // from disk.
        assertEquals(1, indexedRows());
        assertEquals(1, grid.getChildCount());

        // Tapping the remaining cell opens the share screen with that cell's path and finishes the
        // browser.
        tapItem(grid, 0);
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(ShareGifActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.getPath(), open.getStringExtra("gifPath"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void anEmptyIndexShowsTheMessage() throws Exception {
        BrowseGifActivity browser = browse();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.noGifMessage).getVisibility());
    }

    @Test
    public void theShareScreenShowsSharesAndDeletesTheGif() throws Exception {
        File shown = gif("gm_3.gif", Color.GREEN, 3000);
        // The share screen is opened directly with a path extra, without going through the
        // browser.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareGifActivity.class).putExtra("gifPath", shown.getPath());
        ShareGifActivity share = Robolectric.buildActivity(ShareGifActivity.class, open).setup().get();
        ImageView image = share.findViewById(R.id.shareImage);
        // The drawable is set after setup returns, so the test polls until it appears before
        // reading the first frame.
        await(() -> image.getDrawable() != null);
        Bitmap first = ((GifDrawable) image.getDrawable()).getFirstFrame();
        assertNotNull(first);
        // Sampled at the centre of the 40 by 40 first frame, which was filled green.
        MasterActivityTest.assertNear(Color.GREEN, first.getPixel(20, 20));

        // The button ids and package names are paired by index, with null for share_other.
        assertSharesTo(share, shown.getPath(), "image/gif",
                new int[]{R.id.share_facebook, R.id.share_instagram, R.id.share_whatsapp, R.id.share_other},
                new String[]{"com.facebook.katana", "com.instagram.android", "com.whatsapp", null});

        share.findViewById(R.id.btn_delete).performClick();
        confirm();
        // gm_3 was the only indexed row, so none should remain after deleting.
        assertEquals(0, indexedRows());
        assertFalse(shown.exists());
        assertTrue(share.isFinishing());
    }
}
