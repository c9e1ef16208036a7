package com.melneria.pics.collage.art;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.pics.collage.art.util.ImageScaler;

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
        imageView.setImageBitmap(ImageScaler.decodeSampled(path, 300));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSavedPageActivity.getInstance().showPageOptions(path);
            }
        });
        return imageView;
    }
}
