/*
 * Shows drawable resource ids as image tiles in a RecyclerView. Each item inflates one row layout,
 * and binding decodes that item's resource into a full bitmap for its ImageView. The id array
 * given to the constructor sets both the item count and the order.
 */
package com.melneria.pics.collage.art;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BackgroundAdapter extends RecyclerView.Adapter
{

    private Context context;
    private LayoutInflater inflater;
    private int[] backgroundIds;

    BackgroundAdapter(Context context, int[] backgroundIds) {
        this.context = context;
        this.backgroundIds = backgroundIds;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount(){
        return backgroundIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createBackgroundViewHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createBackgroundViewHolder is the only source of holders here,
        // whatever the view type.
        bindBackground((BackgroundViewHolder) viewHolder, i);
    }


    public void bindBackground(BackgroundViewHolder holder, int position){
        Resources res = context.getResources();
        // Decodes the whole resource on every bind, with no sampling, so scrolling back to an item
        // decodes it again.
        Bitmap bitmap = BitmapFactory.decodeResource(res, backgroundIds[position]);
        holder.imageView.setImageBitmap(bitmap);
    }

    public BackgroundViewHolder createBackgroundViewHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.list_bg_item, parent, false);
        BackgroundViewHolder holder = new BackgroundViewHolder(view);
        return holder;
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public BackgroundViewHolder(View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.bgImageView);
        }
    }

}
