package com.melneria.pics.collage.art;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.melneria.pics.collage.art.AssetCatalog.FrameResources;
import com.melneria.pics.collage.art.stick.Sticker;
import com.melneria.pics.collage.art.util.ImageScaler;

/**
 * Puts a frame over the photo picked in the editor; done adds photo and frame to the editor's
 * sticker view as one sticker.
 */
public class FrameActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View previewLayout;
    private ImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        previewLayout = findViewById(R.id.framePreviewLyt);
        frameView = findViewById(R.id.frameOverlay);
        String path = getIntent().getStringExtra("mImageUri");
        // At most 1000 px a side, as the share screen shows pages.
        ((ImageView) findViewById(R.id.framePhoto)).setImageBitmap(ImageScaler.decodeSampled(path, 1000));
        GridView frameGrid = findViewById(R.id.frameGrid);
        frameGrid.setAdapter(new FrameGridAdapter(this));
        frameGrid.setOnItemClickListener(this);
        findViewById(R.id.btn_frame_done).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        frameView.setImageResource(FrameResources.frameIds[position]);
    }

    @Override
    public void onClick(View v) {
        BitmapDrawable framed = new BitmapDrawable(TextActivity.captureView(previewLayout));
        MasterActivity.getInstance().stickerView.addSticker(new Sticker(framed));
        finish();
    }
}
