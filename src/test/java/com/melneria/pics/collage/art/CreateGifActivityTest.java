/*
 * Drives CreateGifActivity under Robolectric against a storage folder seeded with two solid JPEG
 * pages: cells are ticked, the speed dialog is set, and the test waits for the GIF write to either
 * start the share screen or show a failure toast. The written file is read back with the Java
 * ImageIO GIF reader to check the frame count, each frame's colour and delay, and the looping
 * extension. Two more tests call LzwEncoder and GifEncoder directly, one checking that repeated
 * encoding gives identical bytes and one that a frame with many colours round-trips pixel for
 * pixel.
 */
package com.melneria.pics.collage.art;

import static com.melneria.pics.collage.art.MasterActivityTest.idle;
import static com.melneria.pics.collage.art.MasterActivityTest.tapItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
public class CreateGifActivityTest {
    private CreateGifActivity activity;
    private RecyclerView grid;

    /** Saves a solid page as the editor does, into <app_name>/DCIM. */
    static void savePage(String name, int color) throws Exception {
        // mkdirs creates both levels at once and simply returns false when they already exist, so
        // savePage can be called for every page.
        File dcim = new File(Environment.getExternalStorageDirectory(), "Collage Art/DCIM");
        dcim.mkdirs();
        // A 200 by 300 page filled with one colour, so any pixel sampled later, such as a frame's
        // centre, should show that colour.
        Bitmap page = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dcim, name))) {
            // JPEG at quality 90 is lossy, which is why colours read back are compared with
            // assertNear rather than exactly.
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static ImageReader gifReader(byte[] gif) throws Exception {
        // Takes the first GIF reader that ImageIO offers and attaches the byte stream, so read(i)
        // and getImageMetadata(i) index frames from 0.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif));
        reader.setInput(in);
        return reader;
    }

    private static Node child(Node node, String name) {
        // Searches only direct children, not deeper descendants, and returns the first node whose
        // name matches, or null when there is none.
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeName().equals(name)) return c;
        }
        return null;
    }

    private static void assertNearRgb(int expected, int rgb) {
        // getRGB may leave alpha at zero, so alpha is forced to full; assertNear checks only red,
        // green and blue, each within 23 levels.
        MasterActivityTest.assertNear(expected, 0xff000000 | rgb);
    }

    @Before
    public void setUp() throws Exception {
        // Storage is marked mounted before any page is written or listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The names end in 1.jpg and 2.jpg, which the first test uses to decide whether a frame
        // should be red or blue.
        savePage("photo_effect1.jpg", Color.RED);
        savePage("photo_effect2.jpg", Color.BLUE);
        // The activity is built only after the pages exist, so its grid has both to show; idle
        // then runs posted work so cells are laid out before tapItem looks them up.
        activity = Robolectric.buildActivity(CreateGifActivity.class).setup().get();
        idle();
        grid = activity.findViewById(R.id.frameGridView);
    }

    @Test
    public void twoTickedPagesBecomeALoopingGifThatIsShared() throws Exception {
        tapItem(grid, 0);
        tapItem(grid, 1);
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.selectedImageCount)).getText().toString());
        // The settings dialog opened by this click is the latest dialog, which is how the next
        // lines reach its seek bar and save button.
        activity.findViewById(R.id.createGifTextView).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SeekBar) settings.findViewById(R.id.seekBarSpeed)).setProgress(4);
        // Progress 4 shows as 500.0 ms in the dialog's speed label.
        assertEquals("500.0 ms", ((TextView) settings.findViewById(R.id.textViewSpeed)).getText().toString());
        settings.findViewById(R.id.btn_final_save).performClick();
        Intent share = null;
        // Polls every 50 ms for up to 20 s, idling the main looper each round so work posted back
        // from the GIF write is delivered before the next check for a started activity.
        for (long end = System.currentTimeMillis() + 20000; share == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShareGifActivity.class.getName(), share.getComponent().getClassName());
        File gif = new File(share.getStringExtra("gifPath"));
        // The GIF goes straight into the Collage Art folder, not into its DCIM subfolder, and is
        // named gm_ followed by digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Collage Art"), gif.getParentFile());
        assertTrue(gif.getName().matches("gm_\\d+\\.gif"));

        byte[] bytes = java.nio.file.Files.readAllBytes(gif.toPath());
        // The first six bytes are the GIF89a header, the GIF version that supports application
        // extensions such as the looping one checked below.
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        ImageReader reader = gifReader(bytes);
        // getNumImages(true) scans the whole stream, so this counts every frame actually written,
        // one per ticked page.
        assertEquals(2, reader.getNumImages(true));
        for (int i = 0; i < 2; i++) {
            BufferedImage frame = reader.read(i);
            // Frames follow the folder's listing order, as the grid does.
            int colour = activity.imagePaths.get(i).endsWith("1.jpg") ? Color.RED : Color.BLUE;
            assertNearRgb(colour, frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2));
            Node tree = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            Node control = child(tree, "GraphicControlExtension");
            // GIF delays are stored in hundredths of a second, so the 500 ms chosen above appears
            // as 50 on every frame.
            assertEquals("50", control.getAttributes().getNamedItem("delayTime").getNodeValue());
        }
        IIOMetadata first = reader.getImageMetadata(0);
        Node apps = child(first.getAsTree("javax_imageio_gif_image_1.0"), "ApplicationExtensions");
        Node loop = child(apps, "ApplicationExtension");
        // The NETSCAPE application extension on the first frame is the standard marker for a
        // looping GIF.
        assertEquals("NETSCAPE", loop.getAttributes().getNamedItem("applicationID").getNodeValue());
    }

    @Test
    public void aGifThatCannotBeWrittenIsNotShared() throws Exception {
        // A plain file where the GIF folder should be makes the write fail.
        File folder = new File(Environment.getExternalStorageDirectory(), "Collage Art");
        // The page files are deleted first because File.delete fails on a directory that is not
        // empty; once both folders are gone, a plain file can take the folder's name.
        for (File page : new File(folder, "DCIM").listFiles()) page.delete();
        new File(folder, "DCIM").delete();
        folder.delete();
        folder.createNewFile();
        // The grid was filled in setUp, so cell 0 can still be ticked although its page file is
        // now gone.
        tapItem(grid, 0);
        activity.findViewById(R.id.createGifTextView).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarSpeed)).setProgress(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_final_save).performClick();
        // Waits for any toast, then checks that it is the failure message, that no share screen
        // opened and that the activity is still running.
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Could not save the GIF!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutTicksOrSpeedNothingIsMade() {
        // With nothing ticked, pressing create only shows a toast and opens no dialog.
        activity.findViewById(R.id.createGifTextView).performClick();
        assertEquals("Please Select Some Images!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        tapItem(grid, 0);
        tapItem(grid, 1);
        // A second tap within the double-tap time counts too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapItem(grid, 1);
        // Taps on 0, 1 and 1 again leave one ticked, and a second tap on 0 brings the count to
        // zero, so every tap toggles its cell.
        assertEquals("1 selected", ((TextView) activity.findViewById(R.id.selectedImageCount)).getText().toString());
        tapItem(grid, 0);
        assertEquals("0 selected", ((TextView) activity.findViewById(R.id.selectedImageCount)).getText().toString());

        tapItem(grid, 0);
        // One cell is ticked but the seek bar is never moved, so saving is refused with a toast.
        activity.findViewById(R.id.createGifTextView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_final_save).performClick();
        assertEquals("Set frame rate first!", ShadowToast.getTextOfLatestToast());
        // Only the DCIM subfolder made by savePage should be in Collage Art, so a single entry
        // shows that no GIF was written.
        File[] made = new File(Environment.getExternalStorageDirectory(), "Collage Art").listFiles();
        assertEquals(1, made.length);
    }

    @Test
    public void lzwEncodesTheSameDataOnASecondCall() throws Exception {
        // encode runs twice on one instance and the two outputs are compared byte for byte, so the
        // first call must leave no state that changes the second.
        LzwEncoder encoder = new LzwEncoder(3, 2, new byte[]{0, 1, 1, 0, 2, 3}, 2);
        ByteArrayOutputStream first = new ByteArrayOutputStream(), second = new ByteArrayOutputStream();
        encoder.encode(first);
        encoder.encode(second);
        assertArrayEquals(first.toByteArray(), second.toByteArray());
    }

    @Test
    public void lzwDataPastFourThousandCodesDecodesExactly() throws Exception {
        // 200 colours, each alone in its quantizer box, in a noisy order that fills the code table.
        int[] palette = new int[200];
        for (int i = 0; i < palette.length; i++) {
            // i % 8, (i / 8) % 5 and i / 40 together pick each of the 8 × 5 × 5 = 200 colours
            // exactly once; for example, i = 9 gives rgb(36, 52, 4).
            palette[i] = Color.rgb((i % 8) * 32 + 4, ((i / 8) % 5) * 48 + 4, (i / 40) * 48 + 4);
        }
        Bitmap image = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // The fixed seed 7 gives the same pixel order on every run, so a failure always points at
        // the same pixel.
        Random random = new Random(7);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                image.setPixel(x, y, palette[random.nextInt(palette.length)]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(2f);
        encoder.setSamplingFactor(1);
        encoder.start(out);
        encoder.addFrame(image);
        encoder.finish();

        BufferedImage decoded = gifReader(out.toByteArray()).read(0);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                // The message names the failing x,y; the comparison is exact rather than
                // assertNear, so all 200 colours must come back unchanged.
                assertEquals(x + "," + y, image.getPixel(x, y), 0xff000000 | decoded.getRGB(x, y));
            }
        }
    }
}
