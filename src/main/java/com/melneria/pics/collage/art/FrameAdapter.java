/*
 * Shows image files by path in a RecyclerView with a checkbox on each item, and keeps the ticked
 * positions in a sparse map keyed by position. Binding decodes the file and sets the checkbox from
 * that map. setItemChecked and toggleSelection change the map and then rebind everything, so
 * callers should read the map, not the checkboxes, to learn the selection.
 */
package com.melneria.pics.collage.art;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter
{

    private List<String> paths;
    public SparseBooleanArray selections;
    private LayoutInflater inflater;

    FrameAdapter(Context context, List<String> paths) {
        this.paths = paths;
        // paths must be assigned first because getItemCount reads it; the size is only an initial
        // capacity hint, and the map starts empty.
        this.selections = new SparseBooleanArray(getItemCount());
        Log.i("ge", "adapter " + paths.size());
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount(){
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFrameViewHolder(viewGroup, i);
    }

    /**
     * An unticked position is dropped, so selections.size() counts ticked pages only. Rebinds
     * every item so each visible checkbox matches the stored state.
     */
    public void setItemChecked(int position, boolean value){
        if (value) selections.put(position, value); else selections.delete(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFrame((FrameViewHolder) viewHolder, i);
    }

    public void bindFrame(FrameViewHolder holder, int position){
        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
        holder.imageView.setImageBitmap(bitmap);
        // Tagging the checkbox with its position lets code that holds only the checkbox find its
        // item.
        holder.checkBox.setTag(Integer.valueOf(position));
        holder.checkBox.setChecked(selections.get(position, false));
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they change if the path list is reordered.
        return pos;
    }

    public FrameViewHolder createFrameViewHolder(ViewGroup parent, int position){
        View view = inflater.inflate(R.layout.frame_item_view, parent, false);
        FrameViewHolder holder = new FrameViewHolder(view);
        return holder;
    }

    public void toggleSelection(int position) {
        // Flips the stored state. An absent position reads as false, so the first toggle ticks it.
        setItemChecked(position, !isSelected(position));
    }

    public boolean isSelected(int position){
        return selections.get(position, false);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CheckBox checkBox;

        public FrameViewHolder(View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.frameImageView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
