package com.melneria.pics.collage.art;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Saved-page grid cells; a tap on a cell opens that page's options in ViewSavedPageActivity.
 */
public class PageAdapter extends BaseAdapter {
    private Context context;
    private List<String> pages;

    public PageAdapter(Context context, List<String> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                    context.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final String path = pages.get(position);
        // Halves the sample until both sides fit within 300 px.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        while (options.outWidth / scale > 300 || options.outHeight / scale > 300) {
            scale *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options2));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSavedPageActivity.getInstance().showPageOptions(path);
            }
        });
        return imageView;
    }
}
