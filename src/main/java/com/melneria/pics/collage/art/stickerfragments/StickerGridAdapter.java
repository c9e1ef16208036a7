package com.melneria.pics.collage.art.stickerfragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.pics.collage.art.AssetCatalog.FrameResources;

/**
 * Grid cells for one sticker set, chosen by the tab's number (8 gives stickersEight); cell n shows
 * the drawable that a tap on n adds.
 */
public class StickerGridAdapter extends BaseAdapter {
    private static final int[][] SETS = {null, FrameResources.stickersOne, FrameResources.stickersTwo,
            FrameResources.stickersThree, FrameResources.stickersFour, FrameResources.stickersFive,
            FrameResources.stickersSix, FrameResources.stickersSeven, FrameResources.stickersEight,
            FrameResources.stickersNine, FrameResources.stickersTen, FrameResources.stickersEleven,
            FrameResources.stickersTwelve, FrameResources.stickersThirteen};

    private Context context;
    private int[] stickerIds;

    public StickerGridAdapter(Context context, int set) {
        this.context = context;
        this.stickerIds = SETS[set];
    }

    @Override
    public int getCount() {
        return stickerIds.length;
    }

    @Override
    public Object getItem(int position) {
        return stickerIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setImageResource(stickerIds[position]);
        return imageView;
    }
}
