/*
 * Shows a grid of sticker thumbnails for set 11 and adds the tapped one to the shared sticker
 * view. onCreateView inflates fragment_eleven, gives the grid a StickerGridAdapter built with 11,
 * and installs a click listener that decodes the resource from
 * AssetCatalog.FrameResources.stickersEleven at the tapped position and passes it as a new Sticker
 * to MasterActivity.getInstance().stickerView.
 */
package com.melneria.pics.collage.art.stickerfragments;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.melneria.pics.collage.art.AssetCatalog;
import com.melneria.pics.collage.art.MasterActivity;
import com.melneria.pics.collage.art.R;
import com.melneria.pics.collage.art.stick.Sticker;

public class StickerElevenFragment extends Fragment{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_eleven, container, false);
        GridView gridView = rootView.findViewById(R.id.stickerGridView);
        gridView.setAdapter(new StickerGridAdapter(getActivity(),11));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                // The tapped position is used as the index into stickersEleven, so grid order must
                // match that array; every tap decodes a new bitmap and adds a separate sticker.
                BitmapDrawable sticker = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), AssetCatalog.FrameResources.stickersEleven[position]));
                // Needs MasterActivity.getInstance() to return an activity with stickerView set at
                // tap time.
                MasterActivity.getInstance().stickerView.addSticker(new Sticker(sticker));
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
