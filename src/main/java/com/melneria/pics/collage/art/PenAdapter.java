/*
 * Lists pen images in a RecyclerView and wraps each resource id in a PenItem that carries a
 * selected flag. Binding decodes the pen's resource, then paints a highlight background for the
 * selected pen and a flat color for the rest. selectPen updates the flags and rebinds every item.
 * The constructor also loads the pen patterns from FrameResources into penPatterns.
 */
package com.melneria.pics.collage.art;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneria.pics.collage.art.AssetCatalog.FrameResources;

import java.util.ArrayList;
import java.util.List;

    public class PenAdapter extends RecyclerView.Adapter
    {

        private Context context;
        private LayoutInflater inflater;
        private int[] penIds;
        private List<PenItem> pens;


        ArrayList<int []> penPatterns;

        PenAdapter(Context context, int[] penIds) {
            this.context = context;
            this.penIds = penIds;
            inflater = LayoutInflater.from(context);
            // Creates one PenItem per id in the same order, so position i of the list matches
            // penIds[i].
            pens = new ArrayList<>();
            PenItem pen = null;
            for(int penId: penIds){
                pen = new PenItem();
                pen.resourceId = penId;
                pens.add(pen);
            }
            penPatterns = FrameResources.loadPenPatterns();
        }

        @Override
        public int getItemCount(){
            return this.pens.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createPenViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindPen((PenViewHolder) viewHolder, i);
        }

        public void bindPen(PenViewHolder holder, final int position){
            Resources res = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, pens.get(position).getResourceId());
            holder.imageView.setImageBitmap(bitmap);
            // The background is set on every bind because holders are reused; without the else
            // branch, a recycled view would keep another pen's highlight.
            if(pens.get(position).isSelected()){
                holder.imageView.setBackgroundResource(R.drawable.pen_imageview_highlight);
            }else{
                holder.imageView.setBackgroundColor(Color.parseColor("#fcb9b9"));
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        public PenViewHolder createPenViewHolder(ViewGroup parent, int position){
            View view = inflater.inflate(R.layout.list_pen_item, parent, false);
            PenViewHolder holder = new PenViewHolder(view);
            return holder;
        }

        class PenViewHolder extends RecyclerView.ViewHolder{
            ImageView imageView;
            public PenViewHolder(View itemView){
                super(itemView);
                imageView = itemView.findViewById(R.id.penImageView);
            }
        }

        /**
         * The loop clears each pen as it visits it, and the check on the tapped pen runs after its
         * own clear. With distinct resource ids, the tapped pen therefore always ends up selected
         * and the others do not. Any pen sharing its resource id runs the toggle again.
         */
        public void selectPen(int position){
            try {
                for (PenItem tempPen: pens) {
                    tempPen.setSelected(false);
                    if(tempPen.getResourceId() == this.pens.get(position).getResourceId()){
                        if(this.pens.get(position).isSelected()) {
                            this.pens.get(position).setSelected(false);
                        }else{
                            this.pens.get(position).setSelected(true);
                        }
                    }
                }
                this.notifyDataSetChanged();
            }catch(Exception e){
                e.printStackTrace();
            }

        }

}
