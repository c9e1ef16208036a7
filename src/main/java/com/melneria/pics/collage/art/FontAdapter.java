package com.melneria.pics.collage.art;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Font list rows, each naming its font and shown in it.
 */
public class FontAdapter extends BaseAdapter {
    private Context context;
    private String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
        String path = fontPaths[position];
        row.setText(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        row.setTextSize(24);
        row.setPadding(16, 16, 16, 16);
        row.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        return row;
    }
}
