package com.melneria.pics.collage.art;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * GIF Encoder Class
 *
 * Encodes and writes sequence of bitmaps as a GIF
 *
 */

class GifEncoder

{
    private int width; // image size

    private int height;

    private int transparentColor = -1; // transparent color if given

    private int transparentIndex; // transparent index in color table

    private int repeatCount = -1; // -1: no repeat, 0: repeat forever

    private int frameDelay = 0; // frame delay (hundredths)

    private Bitmap image; // current frame

    private byte[] pixelBytes; // BGR byte array from frame

    private byte[] indexedPixels; // converted frame indexed to palette

    private int colorDepth; // number of bit planes

    private byte[] colorTable; // RGB palette

    private boolean[] usedColors; // active palette entries

    private int paletteBits = 7; // color table size (bits-1)

    private int samplingFactor; // 1 best quality (slow); 30 poor (fast)

    private OutputStream output;

    private int disposal = -1; // disposal code (-1 = use default)

    private boolean closeOnFinish = false; // close output stream when done

    private boolean started = false;

    private boolean firstFrame = true;

    private boolean sizeSet = false; // if false, get size from first frame

    private boolean pendingHeader = true;


    private float frameRate;

    /**
     * frameRate is in frames per second and sets every frame's delay. A value of 0 leaves the
     * delay at 0.
     */
    GifEncoder(float frameRate)
    {
        this.frameRate = frameRate;
        usedColors = new boolean[256];
    }

    /**
     * Values below 1 are clamped to 1. The result is handed to ColorQuantizer as its sampling
     * factor.
     */
    public void setSamplingFactor(int samplingFactor){
        if(samplingFactor<1) samplingFactor=1;
        this.samplingFactor = samplingFactor;
        Log.i("Sample:", "Height: " + String.valueOf(samplingFactor));
    }

    private int offsetX = 0; // x position of image within logical screen

    private int offsetY = 0; // y position of image within logical screen

    /**
     * 0 loops forever; the loop extension is written for any value of 0 or more.
     */
    public void setRepeat(int repeat)
    {
        this.repeatCount = repeat;
    }

    public void setTransparent(int color)
    {

        this.transparentColor = color;
    }

    /**
     * Non-positive sizes fall back to 320x240. Once set, frames of any other size are centred on a
     * canvas of this size.
     */
    public void setSize(int w, int h)
    {
        width = w;
        height = h;
        if (width < 1)
            width = 320;
        if (height < 1)
            height = 240;
        sizeSet = true;
    }

    /**
     * Starts writing to the given stream by writing the GIF header.
     */
    public boolean start(OutputStream os)
    {
        if (os == null)
            return false;
        boolean ok = false;
        closeOnFinish = false;
        output = os;
        try {
            writeString("GIF89a"); // header
            ok = true;
        } catch (IOException e) {
        }
        return started = ok;
    }

    /**
     * Writes the 0x3B trailer and clears per-stream state so start can be called again. Size,
     * sampling factor and transparent colour are kept.
     */
    public boolean finish() {
        if (!started)
            return false;
        started = false;
        boolean result = true;
        try {
            output.write(0x3b); // gif trailer
            output.flush();
            if (closeOnFinish)
                output.close();
        } catch (IOException e) {
            result = false;
        }

        // reset for subsequent use
        transparentIndex = 0;
        output = null;
        image = null;
        pixelBytes = null;
        indexedPixels = null;
        colorTable = null;
        closeOnFinish = false;
        firstFrame = true;
        return result;
    }

    /**
     * Converts milliseconds to hundredths, truncating. For example, 125 ms becomes 12.
     */
    private int setFrameDelay(int millisecond){
        frameDelay = millisecond/10;
        return frameDelay;
    }


    /**
     * Order matters. The logical screen descriptor and global table must come before the first
     * frame's control block. Later frames carry a local table after their image descriptor. Non-IO
     * exceptions are printed and still return true.
     */
    public boolean addFrame(Bitmap im)
    {
        if ((im == null) || !started) {
            return false;
        }
        boolean ok = true;
        try {
            // Unless setSize was called, the first frame's size fixes the logical screen for all
            // later frames.
            if (!sizeSet) {
                setSize(im.getWidth(), im.getHeight());
            }
            image = im;
            prepareFrame(); // convert to correct format if necessary
            buildPalette();
            if (firstFrame) {
                writeLogicalScreenDescriptor(); // logical screen descriptor
                writeColorTable(); // global color table
                if (repeatCount >= 0) {
                    // use NS app extension to indicate reps
                    writeNetscapeExtension();
                }
            }
            writeGraphicControl();
            writeImageDescriptor();
            if (!firstFrame) {
                writeColorTable();
            }

            writeLzwData();
            firstFrame = false;
        } catch (IOException e) {
            ok = false;
        } catch (Exception e){
            e.printStackTrace();
        }

        return ok;
    }

    private void writeString(String s) throws IOException
    {
        for (int i = 0; i < s.length(); i++) {
            output.write((byte) s.charAt(i));
        }
    }

    private int computeDelay()
    {
        if(frameRate != 0){
            // For example, 8 fps gives 125 ms, which becomes 12 hundredths. 3 fps gives 333 ms,
            // which becomes 33.
            frameDelay = (int) (1000/frameRate);
        }
        return setFrameDelay(frameDelay);
    }

    private int[] readPixels(Bitmap bitmap)
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] data = new int[w * h];
        bitmap.getPixels(data, 0, w, 0, 0, w, h);
        return data;
    }

    /**
     * Picks the used palette entry with the smallest squared RGB distance. Returns -1 only when no
     * table exists, and 0 when no entry is flagged used.
     */
    private int nearestColorIndex(int c) {
        if (colorTable == null)
            return -1;

        int r = (c >> 16) & 0xff;
        int g = (c >> 8) & 0xff;
        int b = (c >> 0) & 0xff;

        int minpos = 0;
        // 256^3 = 16,777,216, above the largest possible distance, 3 * 255^2 = 195,075, so any
        // used entry replaces it.
        int dmin = 256 * 256 * 256;
        int len = colorTable.length;

        for (int i = 0; i < len; ) {
            int dr = r - (colorTable[i++] & 0xff);
            int dg = g - (colorTable[i++] & 0xff);
            int db = b - (colorTable[i++] & 0xff);
            int d = dr * dr + dg * dg + db * db;
            // i has already moved past the triple, so (i - 1) / 3 is that entry's index. For
            // example, i = 3 gives 0.
            int index = (i - 1) / 3;
            if (usedColors[index] && (d < dmin)) {
                dmin = d;
                minpos = index;
            }
        }

        return minpos;
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void prepareFrame()
    {
        int iw = image.getWidth();
        int ih = image.getHeight();
        // For example, a 200x100 frame on a 320x240 screen is drawn at (60, 70). Larger frames get
        // negative offsets and are clipped.
        if (!((iw == this.width) && (ih == this.height))) {
            // create new image with right size/format
            Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            Log.i("Canvas", "Width: " + String.valueOf(canvas.getWidth()) +" Height: "+String.valueOf(canvas.getHeight()));
            Log.i("Image", "Width: " + String.valueOf(iw) +" Height: "+String.valueOf(ih));

            int centreX = (canvas.getWidth()  - iw)   /2;
            int centreY = (canvas.getHeight() - ih)   /2;
            canvas.drawBitmap(image, centreX, centreY, new Paint());
            this.image = temp;
        }
        int[] dest = readPixels(image);
        this.pixelBytes = new byte[3 * dest.length];
        int count = 0;
        // Stores each pixel as B, G, R and drops alpha. For example, 0xFF336699 becomes 0x99,
        // 0x66, 0x33.
        for (int th = 0; th < dest.length; th++) {
            int color = dest[th];
            this.pixelBytes[(count++)] = ((byte) (color >> 0 & 0xff));
            this.pixelBytes[(count++)] = ((byte) (color >> 8 & 0xff));
            this.pixelBytes[(count++)] = ((byte) (color >> 16 & 0xff));
        }
    }

    private void buildPalette()
    {
        int nPix = this.pixelBytes.length;
        this.indexedPixels = new byte[nPix/3];
        Log.i("Sample:", "Height: " + String.valueOf(samplingFactor));
        ColorQuantizer quantizer = new ColorQuantizer(this.pixelBytes, nPix, samplingFactor);
        this.colorTable = quantizer.process();

        // Swaps the first and third byte of each entry to turn the BGR order fed to the quantizer
        // into the RGB order a GIF table holds.
        for (int i = 0; i < this.colorTable.length; i += 3) {
            byte temp = this.colorTable[i];
            this.colorTable[i] = this.colorTable[(i + 2)];
            this.colorTable[(i + 2)] = temp;
            this.usedColors[(i / 3)] = false;
        }

        int k = 0;
        for (int i = 0; i < this.indexedPixels.length; i++) {
            // Bytes go to map in the stored B, G, R order. The index must be below 256, since it
            // is kept in a byte and flags usedColors.
            int index = quantizer.map(this.pixelBytes[(k++)] & 0xFF, this.pixelBytes[(k++)] & 0xFF, this.pixelBytes[(k++)] & 0xFF);
            this.usedColors[index] = true;
            this.indexedPixels[i] = ((byte) index);
        }

        this.pixelBytes = null;
        // paletteBits 7 declares 2^(7+1) = 256 entries, matching the 8-bit depth passed to the LZW
        // encoder.
        this.colorDepth = 8;
        this.paletteBits = 7;

        // With no transparent colour, the index nearest black is still written, but the flag is 0,
        // so it is unused.
        this.transparentIndex = nearestColorIndex(this.transparentColor != -1 ? this.transparentColor : 0);
    }

    /**
     * Little-endian. For example, 320 is written as 0x40 then 0x01.
     */
    private void writeShort(int value) throws IOException{
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
    }

    private void writeGraphicControl() throws IOException
    {
        output.write(0x21); // extension introducer
        output.write(0xf9); // GCE label
        output.write(4); // data block size
        int transp, disp;
        if (transparentColor == -1) {
            transp = 0;
            disp = 0; // dispose = no action
        } else {
            transp = 1;
            disp = 2; // force clear if using transparent color
        }
        // Only the low three bits of an override are kept.
        if (disposal >= 0) {
            disp = disposal & 7; // user override
        }
        // Moves disposal into bits 2 to 4 of the packed byte. For example, disposal 2 becomes
        // 0x08.
        disp <<= 2;

        // packed fields
        output.write(0 | // 1:3 reserved
                disp | // 4:6 disposal
                0 | // 7 user input - 0 = none
                transp); // 8 transparency flag

        writeShort(computeDelay()); // delay x 1/100 sec
        output.write(transparentIndex); // transparent color index
        output.write(0); // block terminator
    }

    private void writeImageDescriptor() throws IOException
    {
        output.write(0x2c); // image separator
        writeShort(offsetX); // image position x,y
        writeShort(offsetY);
        writeShort(width); // image size
        writeShort(height);

        // packed fields
        if (firstFrame) {
            // no LCT - GCT is used for first (or only) frame
            output.write(0);
        } else {
            // specify normal LCT
            output.write(0x80 | // 1 local color table 1=yes
                    0 | // 2 interlace - 0=no
                    0 | // 3 sorted - 0=no
                    0 | // 4-5 reserved
                    paletteBits); // 6-8 size of color table
        }
    }

    /**
     * Writes Logical Screen Descriptor
     */
    private void writeLogicalScreenDescriptor() throws IOException
    {
        writeShort(width); // logical screen width
        writeShort(height); // logical screen height

        // The packed byte is 0x80 | 0x70 | 7 = 0xF7.
        output.write(0x80 | // 1 : global color table flag = 1 (gct used)
                0x70 | // 2-4 : color resolution = 7
                0x00 | // 5 : gct sort flag = 0
                paletteBits); // 6-8 : gct size

        output.write(0); // background color index
        output.write(0); // pixel aspect ratio - assume 1:1
    }

    /**
     * Writes Netscape application extension to define repeat
     */
    private void writeNetscapeExtension() throws IOException
    {
        output.write(0x21); // extension introducer
        output.write(0xff); // app extension label
        output.write(11); // block size
        writeString("NETSCAPE" + "2.0"); // app id + auth code
        output.write(3); // sub-block size
        output.write(1); // loop sub-block id
        writeShort(repeatCount); // loop count (extra iterations, 0=repeat forever)
        output.write(0); // block terminator
    }

    /**
     * Writes color table
     */
    private void writeColorTable() throws IOException
    {
        output.write(colorTable, 0, colorTable.length);
        // pad to 256 entries
        int n = (3 * 256) - colorTable.length;
        for (int i = 0; i < n; i++) {
            output.write(0);
        }
    }

    /**
     * Encodes and writes pixel data
     */
    private void writeLzwData() throws IOException
    {
        LzwEncoder enc = new LzwEncoder(width, height, indexedPixels, colorDepth);
        enc.encode(output);
    }

}
