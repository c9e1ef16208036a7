/*
 * Builds an animated GIF from the images stored in the app's DCIM folder on external storage.
 * onCreate decodes every file there into a scaled, orientation-corrected bitmap kept in
 * thumbnails, parallel by index to imagePaths, and shows the paths in a grid whose taps toggle
 * FrameAdapter selections. The create button copies the selected thumbnails into selectedBitmaps
 * and opens a settings dialog whose seek bar sets frameRate. Saving runs SaveGifTask, which
 * encodes selectedBitmaps through buildGif, writes the bytes to a timestamped file, requests a
 * media scan, opens ShareGifActivity and finishes, so selection, frame rate and save must come in
 * that order.
 */
package com.melneria.pics.collage.art;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.pics.collage.art.ads.AdManager;
import com.melneria.pics.collage.art.util.ImageScaler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CreateGifActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private AdView adView;

    private int screenWidth;
    private int screenHeight;

    /**
     * Rate chosen on the seek bar in steps of 0.5 and shown as 1000 / frameRate milliseconds; zero
     * means not set, and both buildGif and the save button refuse to go on while it is zero.
     */
    private float frameRate;
    /**
     * Passed to the encoder's setSamplingFactor; no code here changes it from 1.
     */
    private int frameStep = 1;

    private TextView selectedCountView;
    private TextView speedText;
    private SeekBar speedSeekBar;

    private Dialog settingsDialog;
    private FrameAdapter frameAdapter;
    /**
     * Frames for the GIF, refilled from thumbnails each time the create button is pressed.
     */
    ArrayList<Bitmap> selectedBitmaps;
    /**
     * One decoded bitmap per entry of imagePaths at the same index, all held in memory for the
     * activity's lifetime.
     */
    ArrayList<Bitmap> thumbnails;
    private AdManager adManager;

    List<String> imagePaths;
    private String gifFileName;
    /**
     * Target side length for thumbnails, screen width minus 60 dp, set in onCreate before any
     * bitmap is loaded.
     */
    private int imageSize;

    /**
     * Each seek-bar step is half a unit: progress 0 gives 0, 3 gives 1.5, 20 gives 10.0.
     */
    private float progressToFrameRate(int progress) {
        return progress * 0.5f;
    }

    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering on; for 90 or 270
     * degrees the width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation tag from the file and rotates by 90, 180 or 270 degrees to match;
     * any other value, the mirrored orientations included, returns the bitmap as is.
     */
    private Bitmap fixOrientation(Bitmap bitmap, String path) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException ex) {
            ex.printStackTrace();
            exifInterface = null;
        }
        // Undefined is kept when the file has no EXIF data, so the bitmap goes back unrotated.
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }
        float angle;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180.0f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90.0f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270.0f;
                break;
            default:
                return bitmap;
        }
        return rotateBitmap(bitmap, angle);
    }


    /**
     * Collects every entry of dir, files and subfolders alike, in the order File.listFiles gives,
     * which is not guaranteed; an empty or unreadable folder finishes the activity, shows a toast
     * and returns an empty list so onCreate can still complete.
     */
    private List<String> listImageFiles(File dir) {
        List<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null || files.length < 1) {
            finish();
            Toast.makeText(this, "No Album Available !!", Toast.LENGTH_SHORT).show();
        } else {
            for (File f : files) {
                paths.add(f.getAbsolutePath());
            }
        }

        return paths;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only reads the dimensions, the
     * second decodes at a power-of-two sample size; the result is then scaled into an imageSize
     * square and rotated per EXIF.
     */
    private Bitmap loadScaledBitmap(String path) {
        int scale = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int inWidth = options.outWidth;
        int inHeight = options.outHeight;
        // halve the sample size until both sides fit within 900 px
        while (inWidth > 900 || inHeight > 900) {
            // For a 4000 x 3000 photo: 2000 x 1500 at scale 2, 1000 x 750 at scale 4, then 500 x
            // 375 at scale 8, so the decode uses inSampleSize 8.
            inWidth /= 2;
            inHeight /= 2;
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        // A fresh Options object is used for the real decode, so only inSampleSize differs from
        // the defaults.
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(path, options2);
        // ImageScaler is called in FIT mode with imageSize for both sides.
        bitmap = ImageScaler.scaleBitmap(bitmap, imageSize, imageSize, ImageScaler.ScaleMode.FIT);
        return fixOrientation(bitmap, path);
    }

    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        try {
            this.screenWidth = dm.widthPixels;
            this.screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call and rebinds speedSeekBar and speedText to it, so
     * onProgressChanged updates the newest dialog; its save and close buttons route back to
     * onClick, and frameRate is not reset here.
     */
    private void showSettingsDialog() {
        this.settingsDialog = new Dialog(this, R.style.alert_dialog);
        this.settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.settingsDialog.setContentView(R.layout.dialog_create_gif_setting);
        this.speedSeekBar = this.settingsDialog.findViewById(R.id.seekBarSpeed);
        this.speedSeekBar.setOnSeekBarChangeListener(this);
        this.speedText = this.settingsDialog.findViewById(R.id.textViewSpeed);
        this.settingsDialog.findViewById(R.id.btn_final_save).setOnClickListener(this);
        this.settingsDialog.findViewById(R.id.btn_close).setOnClickListener(this);
        this.settingsDialog.show();
    }

    public void openShareScreen(String result) {
        Intent intent = new Intent(this, ShareGifActivity.class);
        intent.putExtra("gifPath", result);
        startActivity(intent);
    }

    /**
     * Encodes selectedBitmaps in list order into an in-memory GIF and returns its bytes, or shows
     * a toast and returns null when frameRate is zero; SaveGifTask calls it from its background
     * thread.
     */
    public byte[] buildGif() {
        if (this.frameRate == 0.0f) {
            Toast.makeText(this, "Set frame rate first!", Toast.LENGTH_SHORT).show();
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(this.frameRate);
        encoder.setRepeat(0);
        encoder.setSamplingFactor(this.frameStep);
        encoder.start(bos);
        // The frame is square at screen width minus 50 dp: on a 1080 px screen at density 3 that
        // is 1080 - 150 = 930 px per side.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
        int width = (int) (this.screenWidth - margin);
        encoder.setSize(width, width);
        for (Bitmap frame : this.selectedBitmaps) {
            encoder.addFrame(frame);
        }
        encoder.finish();
        return bos.toByteArray();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.adManager.showAd();
                finish();
                return;
            case R.id.btn_close:
                this.settingsDialog.cancel();
                return;
            case R.id.btn_final_save:
                // The rate is checked again here so no save task starts without one.
                if (frameRate == 0.0f) {
                    Toast.makeText(this, "Set frame rate first!", Toast.LENGTH_SHORT).show();
                    return;
                }
                File saveGifDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                if (!saveGifDirectory.exists()) {
                    // mkdir creates only the last folder level, and its result is not checked.
                    saveGifDirectory.mkdir();
                }
                // The name is relative to the external storage root, in the form /<app
                // name>/gm_<millis>.gif; SaveGifTask prefixes the root path.
                this.gifFileName = "/" + getString(R.string.app_name) + "/gm_" + System.currentTimeMillis() + ".gif";

                // THREAD_POOL_EXECUTOR runs the save alongside other AsyncTasks instead of queuing
                // it on the serial executor.
                new SaveGifTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.gifFileName});
                this.settingsDialog.cancel();
                return;
            case R.id.createGifTextView:
                // Selections are matched to thumbnails by index across all of imagePaths, so
                // thumbnails and imagePaths must keep the same length and order.
                if (this.frameAdapter.selections.size() != 0) {
                    this.selectedBitmaps.clear();
                    for (int i = 0; i < this.imagePaths.size(); i++) {
                        if (this.frameAdapter.selections.get(i)) {
                            this.selectedBitmaps.add(this.thumbnails.get(i));
                        }
                    }
                    showSettingsDialog();
                    return;
                }
                Toast.makeText(this, "Please Select Some Images!", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gif);
        readScreenSize();

        this.adManager = new AdManager(this);
        this.adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.adView.loadAd(adRequest);
        this.thumbnails = new ArrayList<>();
        this.selectedBitmaps = new ArrayList<>();
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources().getDisplayMetrics());
        // A 1080 px wide screen at density 3 gives 1080 - 180 = 900 px.
        this.imageSize = (int) (screenWidth - margin);
        // mkdirs creates both the app folder and DCIM below it if missing; a folder created just
        // now is empty, so listImageFiles then finishes the activity.
        File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/DCIM");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Every image is decoded here on the main thread before the grid is shown, so startup time
        // grows with the number of files.
        this.imagePaths = listImageFiles(file);
        for (String path : this.imagePaths) {
            Log.i("ge", "" + path);
            Bitmap bitmap = loadScaledBitmap(path);
            this.thumbnails.add(bitmap);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.createGifTextView).setOnClickListener(this);
        this.selectedCountView = findViewById(R.id.selectedImageCount);
        RecyclerView gridView = findViewById(R.id.frameGridView);
        gridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        Log.i("ge", "list size " + this.imagePaths.size());
        // The adapter is given the paths, not the decoded thumbnails.
        this.frameAdapter = new FrameAdapter(this, this.imagePaths);
        gridView.setAdapter(this.frameAdapter);

        gridView.addOnItemTouchListener(new RecyclerItemListener(this, new RecyclerItemListener.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggling changes the adapter's selections, whose size becomes the selected
                // count.
                frameAdapter.toggleSelection(position);
                selectedCountView.setText(frameAdapter.selections.size() + " selected");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    /**
     * Updates frameRate live and shows the delay per frame: progress 4 gives 2.0 and "500.0 ms",
     * while progress 0 shows "Stop".
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.frameRate = progressToFrameRate(progress);
        try {
            String msg;
            if (this.frameRate != 0.0f) {
                msg = String.valueOf(1000.0f / this.frameRate) + " ms";
                this.speedText.setText(msg);
                return;
            }
            msg = "Stop";
            this.speedText.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.adManager != null) {
            this.adManager.loadAd();
        }
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Writes the GIF off the main thread and, back on it, triggers a media scan, opens the share
     * screen and finishes the activity; the activity is reached both through the outer-class
     * reference and through activityRef.
     */
    private class SaveGifTask extends AsyncTask<String, Void, String> {
        String folderPath;
        File savedFile;
        WeakReference<CreateGifActivity> activityRef;

        SaveGifTask(CreateGifActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Raises this worker thread to maximum priority, then, when frames are selected, opens the
         * target under the external storage root and writes buildGif's bytes; it returns the
         * relative name, or null when writing throws.
         */
        protected String saveGif(String... fileName) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            if (!CreateGifActivity.this.selectedBitmaps.isEmpty()) {
                this.folderPath = Environment.getExternalStorageDirectory().toString();
                try (FileOutputStream fos = new FileOutputStream(this.folderPath + fileName[0])) {
                    this.savedFile = new File(this.folderPath + fileName[0]);
                    fos.write(CreateGifActivity.this.buildGif());
                } catch (Exception e) {
                    // A failed write returns null, so onSaveFinished says so and opens nothing.
                    e.printStackTrace();
                    return null;
                }
            }
            return fileName[0];
        }

        /**
         * A null result shows a failure toast and stops; otherwise the file goes to the media
         * scanner and ShareGifActivity receives the full path, the root followed by the relative
         * name.
         */
        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(this.activityRef.get(), "Could not save the GIF!", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // Before KitKat a broadcast over the DCIM directory asks for a rescan; from KitKat
                // on only the saved file is scanned, and errors from either route are only logged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    CreateGifActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
                } else {
                    MediaScannerConnection.scanFile(CreateGifActivity.this.getApplicationContext(), new String[]{this.savedFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String str, Uri uri) {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CreateGifActivity.this.openShareScreen(this.folderPath + result);
            Toast.makeText(this.activityRef.get(), "Saved Successfully.", Toast.LENGTH_SHORT).show();
            CreateGifActivity.this.finish();
        }

        protected String doInBackground(String[] p) {
            return saveGif(p);
        }

        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
