package com.melneria.pics.collage.art;

import java.util.Arrays;

/**
 * Builds a colour table of at most 256 entries from an image's own colours and maps each colour to
 * its nearest entry. Pixels and table entries are B,G,R byte triples. Colours are counted in boxes
 * of 5 bits a channel; the 256 fullest boxes give the table, each entry the mean of its box.
 */
class ColorQuantizer {
    private static final int MAX_COLORS = 256;

    private final byte[] pixels;
    private final int length;
    private final int samplingFactor;
    private int[] table; // B,G,R of each entry, as ints
    private final int[] nearestCache = new int[1 << 15];

    /**
     * Looks at every samplingFactor-th pixel of the first length bytes; 1 looks at them all.
     */
    ColorQuantizer(byte[] pixels, int length, int samplingFactor) {
        this.pixels = pixels;
        this.length = length;
        this.samplingFactor = Math.max(1, samplingFactor);
    }

    private static int box(int b, int g, int r) {
        return ((b >> 3) << 10) | ((g >> 3) << 5) | (r >> 3);
    }

    byte[] process() {
        long[][] sums = new long[1 << 15][];
        int[] counts = new int[1 << 15];
        int used = 0;
        for (int i = 0; i + 2 < length; i += 3 * samplingFactor) {
            int b = pixels[i] & 0xff, g = pixels[i + 1] & 0xff, r = pixels[i + 2] & 0xff;
            int k = box(b, g, r);
            if (counts[k]++ == 0) {
                sums[k] = new long[3];
                used++;
            }
            sums[k][0] += b;
            sums[k][1] += g;
            sums[k][2] += r;
        }
        // The fullest boxes come first; the table keeps up to 256 of them.
        Integer[] order = new Integer[used];
        int n = 0;
        for (int k = 0; k < counts.length; k++) {
            if (counts[k] > 0) order[n++] = k;
        }
        Arrays.sort(order, (a, b) -> counts[b] - counts[a]);
        int size = Math.min(MAX_COLORS, used);
        table = new int[size * 3];
        byte[] result = new byte[size * 3];
        for (int e = 0; e < size; e++) {
            int k = order[e];
            for (int c = 0; c < 3; c++) {
                table[e * 3 + c] = (int) (sums[k][c] / counts[k]);
                result[e * 3 + c] = (byte) table[e * 3 + c];
            }
        }
        Arrays.fill(nearestCache, -1);
        return result;
    }

    /**
     * The index of the table entry nearest to the colour; process() must have run.
     */
    int map(int b, int g, int r) {
        int k = box(b, g, r);
        if (nearestCache[k] >= 0) {
            return nearestCache[k];
        }
        // Measured from the box's centre, so every colour in one box maps alike.
        int cb = (b & 0xf8) | 4, cg = (g & 0xf8) | 4, cr = (r & 0xf8) | 4;
        int best = 0, bestDistance = Integer.MAX_VALUE;
        for (int e = 0; e < table.length / 3; e++) {
            int db = cb - table[e * 3], dg = cg - table[e * 3 + 1], dr = cr - table[e * 3 + 2];
            int d = db * db + dg * dg + dr * dr;
            if (d < bestDistance) {
                bestDistance = d;
                best = e;
            }
        }
        nearestCache[k] = best;
        return best;
    }
}
