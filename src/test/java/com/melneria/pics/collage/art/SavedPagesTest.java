/*
 * Robolectric tests of the saved-pages flow. Two pages are saved with
 * CreateGifActivityTest.savePage, and ViewSavedPageActivity then lists them in a grid. One page is
 * deleted through its options dialog and the other is handed to ShareActivity, whose buttons each
 * send the file. setUp marks external storage as mounted and clears FileProvider's cached roots
 * before each test, so shared Uris resolve against that test's own folders. assertSharesTo reads
 * each shared content Uri back and compares its bytes with the file on disk. With no saved pages,
 * the screen shows a toast and finishes.
 */
package com.melneria.pics.collage.art;

import static com.melneria.pics.collage.art.CreateGifActivityTest.savePage;
import static com.melneria.pics.collage.art.MasterActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedPagesTest {

    /**
     * Clicks each share button; each starts a SEND of the file as a content Uri, straight to its
     * app where one is given, else through a chooser.
     */
    static void assertSharesTo(Activity screen, String path, String type, int[] buttons, String[] packages) throws Exception {
        // buttons and packages are paired by index, so packages must be at least as long as
        // buttons; a null entry means that button is expected to go through a chooser.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(screen).getNextStartedActivity();
            // A chooser wraps the real SEND intent in EXTRA_INTENT; unwrapping it lets the same
            // checks below apply to both paths.
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(type, send.getType());
            // In the chooser case this asserts that the inner intent names no package, since the
            // expected value is null.
            assertEquals(packages[i], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            // Reading through the ContentResolver shows that the Uri is served by a provider that
            // maps to the same bytes, not just that it has the content scheme.
            try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
            }
        }
    }

    /**
     * Each test has its own storage folders, but FileProvider keeps the roots it first read for
     * the whole run, so they are dropped before a test shares.
     */
    static void forgetSharedRoots() throws Exception {
        // sCache is a private static field reached by reflection; if the library renames it,
        // getDeclaredField throws NoSuchFieldException and every test here fails in setUp.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Set first, so that code asking Environment for the storage state during the test gets
        // MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        forgetSharedRoots();
    }

    @Test
    public void pagesAreShownDeletedAndShared() throws Exception {
        // The two saves use different names and colours, so the grid is expected to show two
        // separate children.
        savePage("photo_effect1.jpg", Color.RED);
        savePage("photo_effect2.jpg", Color.BLUE);
        ViewSavedPageActivity pages = Robolectric.buildActivity(ViewSavedPageActivity.class).setup().get();
        // Runs queued main-looper work so the grid has built its children before they are counted.
        idle();
        GridView grid = pages.findViewById(R.id.viewPageGridView);
        assertEquals(2, grid.getChildCount());
        // Adapter items are file paths. They are read before the delete so the test can check that
        // the first file is gone and that the second is the one shared.
        String first = (String) grid.getAdapter().getItem(0), second = (String) grid.getAdapter().getItem(1);

        grid.getChildAt(0).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        options.findViewById(R.id.delete).performClick();
        // Lets the grid's refresh after the delete run before the child count is checked.
        idle();
        assertFalse(new File(first).exists());
        assertEquals(1, grid.getChildCount());
        assertFalse(options.isShowing());

        // The grid now holds one child, so child 0 is the second page.
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent open = shadowOf(pages).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second, open.getStringExtra("ImageUri"));
        // Starting ShareActivity also finishes the list screen.
        assertTrue(pages.isFinishing());

        // The captured intent is passed on, so ShareActivity receives the ImageUri extra.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.shareImaege)).getDrawable());
        // The fourth button has a null package, so it must go through a chooser.
        assertSharesTo(share, second, "image/*",
                new int[]{R.id.share_facebook, R.id.share_instagram, R.id.share_whatup, R.id.share_other},
                new String[]{"com.facebook.katana", "com.instagram.android", "com.whatsapp", null});
        share.findViewById(R.id.btn_shareBack).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void anEmptyAlbumSaysSoAndCloses() {
        // Nothing was saved in this test, so the album is empty.
        ViewSavedPageActivity pages = Robolectric.buildActivity(ViewSavedPageActivity.class).setup().get();
        assertEquals("No Album Available !!", ShadowToast.getTextOfLatestToast());
        assertTrue(pages.isFinishing());
    }
}
