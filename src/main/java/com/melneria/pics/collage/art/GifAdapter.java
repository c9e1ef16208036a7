/*
 * Shows square thumbnails in a RecyclerView for the GIF paths held by the hosting
 * BrowseGifActivity. The item count and each path are read from that activity's gifPaths list at
 * call time, so the context must be that activity. Binding decodes the file at a power-of-two
 * reduced size and then crops it to a square for the item's ImageView.
 */
package com.melneria.pics.collage.art;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneria.pics.collage.art.util.ImageScaler;

public class GifAdapter extends RecyclerView.Adapter
{

    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;

    GifAdapter(Context context, int screenWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = screenWidth;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * sample size that keeps both sides at most 1200 px.
     */
    private Bitmap decodeScaledBitmap(String path) {
        //Get dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        //calculate inSampleSize now, inSampleSize is rounded to nearest power of 2 <= intended inSampleSize
        int requestedWidth = 1200, requestedHeight = 1200;
        int sampleSize = 1, width = options.outWidth, height =  options.outHeight;
        // Halves until both sides fit. For example, 4000x3000 becomes 2000x1500 and then 1000x750,
        // which gives a sampleSize of 4.
        while(width > requestedWidth || height > requestedHeight)
        {
            width /= 2;
            height /= 2;
            sampleSize *= 2;
        }

        //decode bitmap for real
        options.inJustDecodeBounds = false;

        // A fresh Options object, so only inSampleSize differs from the defaults for the real
        // decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap origBitmap = BitmapFactory.decodeFile(path, options);

        // Converts 150 dp to pixels for the current density, for example 300 px at density 2, and
        // uses it for both sides.
        int sizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                90 +60, context.getResources().getDisplayMetrics());
        return ImageScaler.scaleBitmap(origBitmap, sizePixels, sizePixels, ImageScaler.ScaleMode.CROP);
    }

    @Override
    public int getItemCount(){
        // Throws ClassCastException if the adapter was built with any other context.
        return ((BrowseGifActivity)context).gifPaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGifViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindThumbnail((GifViewHolder) viewHolder, i);
    }


    public void bindThumbnail(GifViewHolder holder, int position){
        Bitmap bitmap = decodeScaledBitmap(((BrowseGifActivity)context).gifPaths.get(position));
        holder.imageView.setImageBitmap(bitmap);
    }

    public GifViewHolder createGifViewHolder(ViewGroup parent, int position){
        View view = inflater.inflate(R.layout.gif_item_view, parent, false);
        GifViewHolder holder = new GifViewHolder(view);
        return holder;
    }

    class GifViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public GifViewHolder(View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.gifItemImageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

}
