package com.melneria.pics.collage.art;

import java.util.ArrayList;

/**
 * Drawable ids of the art the editor offers, by what they are used for.
 */
public final class AssetCatalog {

    public static class FrameResources {
        /** Page backgrounds; backgroundThumbs holds their list images at the same index. */
        public static int[] backgrounds = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
                R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6};
        public static int[] backgroundThumbs = {R.drawable.bg_thumb_1, R.drawable.bg_thumb_2,
                R.drawable.bg_thumb_3, R.drawable.bg_thumb_4, R.drawable.bg_thumb_5, R.drawable.bg_thumb_6};
        public static int[] tapStickers = {R.drawable.tap_1, R.drawable.tap_2};
        /** Pen palettes as listed; loadPenPatterns gives each one's stamps at the same index. */
        public static int[] penPalettes = {R.drawable.pen_palette_1, R.drawable.pen_palette_2};
        public static int[] defaultPenColors = {R.drawable.pen_default_stamp_1, R.drawable.pen_default_stamp_2};
        public static int[] frameIds = {R.drawable.frame_1, R.drawable.frame_2};
        public static int[] stickersOne = {R.drawable.sticker_one_1, R.drawable.sticker_one_2};
        public static int[] stickersTwo = {R.drawable.sticker_two_1, R.drawable.sticker_two_2};
        public static int[] stickersThree = {R.drawable.sticker_three_1, R.drawable.sticker_three_2};
        public static int[] stickersFour = {R.drawable.sticker_four_1, R.drawable.sticker_four_2};
        public static int[] stickersFive = {R.drawable.sticker_five_1, R.drawable.sticker_five_2};
        public static int[] stickersSix = {R.drawable.sticker_six_1, R.drawable.sticker_six_2};
        public static int[] stickersSeven = {R.drawable.sticker_seven_1, R.drawable.sticker_seven_2};
        public static int[] stickersEight = {R.drawable.sticker_eight_1, R.drawable.sticker_eight_2};
        public static int[] stickersNine = {R.drawable.sticker_nine_1, R.drawable.sticker_nine_2};
        public static int[] stickersTen = {R.drawable.sticker_ten_1, R.drawable.sticker_ten_2};
        public static int[] stickersEleven = {R.drawable.sticker_eleven_1, R.drawable.sticker_eleven_2};
        public static int[] stickersTwelve = {R.drawable.sticker_twelve_1, R.drawable.sticker_twelve_2};
        public static int[] stickersThirteen = {R.drawable.sticker_thirteen_1, R.drawable.sticker_thirteen_2};

        public static ArrayList<int[]> loadPenPatterns() {
            ArrayList<int[]> patterns = new ArrayList<>();
            patterns.add(new int[]{R.drawable.pen_1_stamp_1, R.drawable.pen_1_stamp_2});
            patterns.add(new int[]{R.drawable.pen_2_stamp_1, R.drawable.pen_2_stamp_2});
            return patterns;
        }
    }
}
