package com.melneria.pics.collage.art;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Lempel-Ziv-Welch (LZW) Encoder
 */
class LzwEncoder
{

    private int imageWidth;

    private int imageHeight;

    private int initCodeSize;

    private int remaining;

    private int curPixel;

    // GIF image data compression
    private int maxBits = 12; // max number of bits/code

    private int maxCode; // maximum code, given maxBits

    private int maxTableSize = 4096; // 1 << maxBits

    private int[] hashKeys = new int[5003]; // HSIZE = 5003 prime number larger than table size (4096)

    private int[] hashCodes = new int[5003]; //array of table codes parallel to hashKeys

    private int hashSize = 5003; //this is the default table size

    private int freeEntries = 0; // first unused entry

    private boolean clearPending = false; //if true, the next output resets the code size after a clear

    private int clearCode;

    private int endCode;

    private int[] bitMasks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF,
            0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

    //reading one pixel at a time
    private byte[] pixels;

    private byte[] packetBuffer = new byte[256]; // output packet buffer

    private int packetBufferIndex;

    private int codeSize; // number of bits/code

    private int minCodeSize; // initial code size

    /**
     * GIF needs a minimum code size of at least 2. pixels must hold imgW * imgH palette indices.
     */
    LzwEncoder(int imgW, int imgH, byte[] pixelByteParam, int initCodeSize)
    {
        imageWidth = imgW;
        imageHeight = imgH;
        pixels = pixelByteParam;
        minCodeSize = Math.max(2, initCodeSize);
    }

    private int nextPixel()
    {
        // -1 marks the end of input. Real pixels are 0 to 255 after masking.
        if (remaining == 0){
            return -1;
        }
        remaining--;
        byte pix = pixels[curPixel++];
        return pix & 0xff;
    }

    /**
     * Adds a character to the end of the current packet, and if it is 254
     * characters, flushes the packet to the output.
     */
    private void addPacketByte(byte c, OutputStream outs) throws IOException
    {
        packetBuffer[packetBufferIndex++] = c;

        // Stops at 254 bytes, under the 255-byte limit for a GIF data sub-block.
        if (packetBufferIndex >= 254){
            flushPacket(outs);
        }
    }

    /**
     * Clears the hash table
     */
    private void clearHashTable(int hashSize)
    {
        for (int i = 0; i < hashSize; ++i) {
            hashKeys[i] = -1;
        }
    }

    private void encodeCodes(int initBits, OutputStream output) throws IOException
    {
        // initBits is minCodeSize + 1, so codes start one bit wider than pixels. 8-bit pixels
        // give 9-bit codes.
        this.initCodeSize = initBits;
        int shift = 0;
        clearPending = false;
        codeSize = this.initCodeSize;
        maxCode = maxCode(codeSize);

        // For minimum code size 8, clear is 256, end is 257, and the first free code is 258.
        clearCode = (1 << (initBits - 1));
        endCode = clearCode + 1;
        freeEntries = clearCode + 2;
        packetBufferIndex = 0;
        int prefix = nextPixel(); // current prefix code

        int fcode;

        // hash shift derived from the table size
        for (int i = hashSize; i < 65536; i*=2) {
            shift++;
        }
        // For hashSize 5003, i doubles 4 times before passing 65535, so shift is 8 - 4 = 4.
        shift = 8 - shift;
        clearHashTable(hashSize);
        outputCode(clearCode, output);
        int pixel;

        outer:
        while ((pixel = nextPixel()) != -1) {
            // The prefix is below 4096 = 1 << 12, so pixel and prefix pack into one unique key.
            fcode = (pixel << maxBits) + prefix;
            // The largest value is 255 << 4 XOR 4095, which is below 4096, so the primary index
            // stays inside the 5003-slot table.
            int hashIndex = ((pixel << shift) ^ prefix);
            if (hashKeys[hashIndex] == fcode) {
                prefix = hashCodes[hashIndex];
                continue;
            }
            else if (hashKeys[hashIndex] >= 0) {
                // Collisions probe backwards by hashSize - index and wrap. Index 0 uses step 1 so
                // the probe still moves.
                int disp = hashSize - hashIndex;
                if (hashIndex == 0){
                    disp = 1;
                }
                do {
                    if ((hashIndex -= disp) < 0){
                        hashIndex += hashSize;
                    }
                    if (hashKeys[hashIndex] == fcode) {
                        prefix = hashCodes[hashIndex];
                        continue outer;
                    }
                } while (hashKeys[hashIndex] >= 0); // if not found, continue searching
            }
            outputCode(prefix, output);
            prefix = pixel;
            // Once 4096 codes exist, a clear code is emitted and the table starts over.
            if (freeEntries < maxTableSize) {
                hashCodes[hashIndex] = freeEntries++; // code -> hashtable
                hashKeys[hashIndex] = fcode;
            } else{
                resetCodeTable(output);
            }
        }
        // Put out the final code.
        outputCode(prefix, output);
        outputCode(endCode, output);
    }

    private int curAccum = 0;

    private int curBits = 0;


    private int maxCode(int nBits)
    {
        return (1 << nBits) - 1; // pow(2, nBits) - 1 = max table code value
    }

    /**
     * Outputs LZW data to file
     */
    private void outputCode(int code, OutputStream output) throws IOException
    {
        // The mask keeps only the bits not yet written out.
        curAccum = curAccum & bitMasks[curBits];

        if (curBits > 0){ //if positive curAccum is the logical OR of code and curAccum
            curAccum = curAccum | (code << curBits);
        }else {
            curAccum = code;
        }

        curBits += codeSize;

        while (curBits >= 8) {
            addPacketByte((byte) (curAccum & 0xff), output);
            curAccum >>= 8;
            curBits -= 8;
        }

        // If the next entry is going to be too big for the code size, then increase it, if possible.
        //checks if table code exceeds maxCode or table has been flushed
        if (freeEntries > maxCode || clearPending) {
            if (clearPending) {
                codeSize = initCodeSize;
                maxCode = maxCode(codeSize);
                clearPending = false;
            } else {
                ++codeSize;
                // At 12 bits, maxCode becomes 4096. freeEntries never passes it, so the width
                // stays 12 until a clear.
                if (codeSize == maxBits) {
                    maxCode = maxTableSize;
                }
                else {
                    maxCode = maxCode(codeSize);
                }
            }
        }
        if (code == endCode) {
            // At EOD, write the rest of the buffer.
            while (curBits > 0) {
                addPacketByte((byte) (curAccum & 0xff), output);
                curAccum >>= 8;
                curBits -= 8;
            }
            curBits = 0;
            flushPacket(output);
        }
    }

    /**
     * The clear code goes out at the current width. clearPending then drops the width back to the
     * initial size.
     */
    private void resetCodeTable(OutputStream output) throws IOException
    {
        clearHashTable(this.hashSize);
        this.freeEntries = (this.clearCode + 2);
        this.clearPending = true;
        outputCode(this.clearCode, output);
    }

    /**
     * Flush the packet to disk, and reset the packet buffer
     */
    private void flushPacket(OutputStream output) throws IOException
    {
        // Each sub-block is a length byte followed by its data. An empty buffer writes nothing,
        // since a zero length would end the data.
        if (packetBufferIndex > 0) {
            output.write(packetBufferIndex);
            output.write(packetBuffer, 0, packetBufferIndex);
            packetBufferIndex = 0;
        }
    }

    /**
     * Layout is the minimum code size byte, then data sub-blocks, then a 0 terminator. Each call
     * restarts from the first pixel.
     */
    void encode(OutputStream os) throws IOException
    {
        os.write(minCodeSize); // write "initial code size" byte
        remaining = imageWidth * imageHeight; // reset navigation
        curPixel = 0;
        encodeCodes(minCodeSize+1, os); // compress and write the pixel data
        os.write(0); // write block terminator
    }
}
