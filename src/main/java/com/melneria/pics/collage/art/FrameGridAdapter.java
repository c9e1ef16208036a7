/*
 * Feeds an AdapterView with one padded ImageView for each frame resource id in
 * FrameResources.frameIds. A passed-in view is reused instead of creating a new one.
 */
package com.melneria.pics.collage.art;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.pics.collage.art.AssetCatalog.FrameResources;

public class FrameGridAdapter extends BaseAdapter
{
    private Context context;

    private int[] resourceIds;

    public FrameGridAdapter(Context c)
    {
        context = c;
        resourceIds = FrameResources.frameIds;
    }

    @Override
    public int getCount() {
        return resourceIds.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers use the position, which getItemId also returns.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // The padding is in pixels and is only set on new views, since a recycled view already has
        // it.
        if(convertView == null){
            imageView = new ImageView(context);
            imageView.setPadding(7, 7, 7, 7);
        }else{
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(resourceIds[position]);
        return imageView;
    }
}
