/*
 * Runs the collage editing screen, where a canvas layout holds a sticker view and a freehand pen
 * view, and bottom-bar buttons show or hide the background, sticker, tap-sticker and pen panels.
 * onCreate wires every button to the single onClick switch and fills three horizontal recycler
 * lists and the sticker tab pager. It also creates the scratch JPEG file that both the gallery
 * import and the save path reuse. Saving renders the canvas into that scratch file, copies it to a
 * numbered file under the app folder and asks the media scanner to index it. It can then open
 * ShareActivity with the file's absolute path, after which it shows an interstitial and finishes.
 */
package com.melneria.pics.collage.art;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melneria.pics.collage.art.stick.Sticker;
import com.melneria.pics.collage.art.stick.StickerView;
import com.melneria.pics.collage.art.stickerfragments.StickerTwoFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerFiveFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerThreeFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerPagerFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerOneFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerTwelveFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerSevenFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerEightFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerNineFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerTenFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerElevenFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerSixFragment;
import com.melneria.pics.collage.art.stickerfragments.StickerPagerAdapter;
import com.melneria.pics.collage.art.ads.AdManager;
import com.melneria.pics.collage.art.AssetCatalog.FrameResources;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the activity most recently created, and returned by getInstance. The pen
     * palette listener reads and writes pen colors through it. It stays null until the first
     * onCreate.
     */
    static MasterActivity instance;
    public StickerView stickerView;
    RelativeLayout canvasLayout;
    private TabLayout tabLayout;
    private ViewPager stickerPager;
    private PenCanvasView penView;
    /**
     * When true, saveImage opens ShareActivity after a successful copy. The save button sets it
     * just before each save.
     */
    private boolean saveAndShare = false;
    private DisplayMetrics displayMetrics;
    private int screenWidth, screenHeight;
    /**
     * Base name for saved files, assigned at the start of saveImage. The final name is this prefix
     * plus the save count, so the third save gives photo_effect3.jpg.
     */
    private static String sName;
    /**
     * Scratch JPEG chosen by initTempFile. saveImage writes the canvas here and onActivityResult
     * writes the gallery pick here, so each one overwrites the previous contents.
     */
    private File imgPath;
    private AdManager adManager;
    private AdView adView;
    private String logTag = "StickerTag";
    private RecyclerView bgRecyclerView, tapRecyclerView, penRecyclerView;
    private BackgroundAdapter bgAdapter;
    private BackgroundAdapter tapAdapter;
    private PenAdapter penAdapter;
    /**
     * Active pen color array. It is replaced as a whole when a palette item is tapped and then
     * handed to penView.
     */
    private int[] penColors;

    /**
     * Adds twelve sticker fragments, each with its tab title. Tab order follows the order of the
     * adds, because tabLayout.setupWithViewPager in onCreate reads the titles from this adapter.
     */
    private void setupStickerPager(ViewPager viewPager) {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StickerOneFragment(), "Birthday");
        adapter.addFragment(new StickerTwoFragment(), "Arrow");
        adapter.addFragment(new StickerThreeFragment(), "Bubble");
        adapter.addFragment(new StickerPagerFragment(), "Expression");
        adapter.addFragment(new StickerFiveFragment(), "Boom bubble");
        adapter.addFragment(new StickerSixFragment(), "Weather");
        adapter.addFragment(new StickerSevenFragment(), "Music");
        adapter.addFragment(new StickerEightFragment(), "Primary");
        adapter.addFragment(new StickerNineFragment(), "Shape");
        adapter.addFragment(new StickerTenFragment(), "Text");
        adapter.addFragment(new StickerElevenFragment(), "Travel");
        adapter.addFragment(new StickerTwelveFragment(), "Love");
        viewPager.setAdapter(adapter);
    }

    /**
     * Copies until read returns -1, the end of the stream. Neither stream is closed here; the
     * caller owns both and must close them.
     */
    public static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        byte buf[] = new byte[1024];
        int i;
        while ((i = is.read(buf)) != -1)
            os.write(buf, 0, i);
    }

    public static MasterActivity getInstance() {
        return instance;
    }

    /**
     * Makes the app-named temp folder under external storage, then picks the scratch file: inside
     * that folder when external storage is mounted, otherwise in the app's internal files
     * directory. mkdirs returns false when the folder already exists, which does no harm here.
     */
    private void initTempFile() {
        String EXTERNAL_BASE_PATH = Environment.getExternalStorageDirectory().toString();
        File dir_to_create = new File(EXTERNAL_BASE_PATH + "/" + getString(R.string.app_name) + "/" + "temp");
        dir_to_create.mkdirs();   //make folder

        File pictureFileDir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //public folder
            pictureFileDir = new File(EXTERNAL_BASE_PATH + "/" + getString(R.string.app_name) + "/" + "temp" + "/", "text photo" + ".jpg");
        }// Private folder
        else
            pictureFileDir = new File(getFilesDir(), "text photo" + ".jpg");
        // imgPath is assigned before the existence check, so it is set even if creating the file
        // fails below.
        imgPath = pictureFileDir;

        if (!pictureFileDir.exists())
            try {
                // Creates an empty file only if none exists. An IOException just prints a stack
                // trace and does not stop onCreate.
                pictureFileDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    private void readScreenMetrics() {
        displayMetrics = new DisplayMetrics();
        // Fills the pixel width and height of the default display.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
        }
    }


    /**
     * Puts all three brush buttons back to their normal icons, so the click handler can then
     * highlight only the one just chosen.
     */
    private void resetPenSizeIcons() {
        findViewById(R.id.penSize1).setBackgroundResource(R.mipmap.btn_brush_1);
        findViewById(R.id.penSize2).setBackgroundResource(R.mipmap.btn_brush_2);
        findViewById(R.id.penSize3).setBackgroundResource(R.mipmap.btn_brush_3);
    }


    /**
     * Stops on a read of 0 or less. Both streams are closed, also when the copy fails.
     */
    public void copyFile(File src, File dst) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(src);
             FileOutputStream outputStream = new FileOutputStream(dst)) {
            byte[] buff = new byte[1024];
            int len;
            while ((len = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, len);
            }
        }
    }


    /**
     * The steps run in order. The canvas is compressed as JPEG at quality 90 into the scratch
     * file, the save counter is raised, and only then is the scratch file copied to the final
     * file, so the final file always holds the current canvas.
     */
    protected void saveImage() {

        sName = "photo_effect";
        // The drawing cache must be on before getDrawingCache returns the canvas bitmap. It is
        // turned off again on both the failure path and the success path.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bmp = canvasLayout.getDrawingCache(true);
        try {
            FileOutputStream fos = new FileOutputStream(imgPath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MasterActivity.this);

        // The counter lives in the default shared preferences under "count" and starts at 0, so
        // the first save gives 1. It is raised before the copy, so a failed copy still uses up a
        // number.
        int count = sharedPreferences.getInt("count", 0);

        count = count + 1;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("count", count);
        // apply writes in the background. The new count is already in memory for this save.
        editor.apply();

        String EXTERNAL_BASE_PATH = Environment.getExternalStorageDirectory().toString();
        File dir_to_create = new File(EXTERNAL_BASE_PATH + "/" + getString(R.string.app_name) + "/" + "DCIM");
        dir_to_create.mkdirs();   //make folder

        File pictureFileDir;

        // When storage is mounted, the file goes to the DCIM subfolder of the app folder, named
        // with the base name and the count.
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            //Saved in public folder
            pictureFileDir = new File(EXTERNAL_BASE_PATH + "/" + getString(R.string.app_name) + "/" + "DCIM" + "/", sName + count + ".jpg");
        }// Private folder
        else
            pictureFileDir = new File(getFilesDir(), sName);

        try {

            copyFile(imgPath, pictureFileDir);

        } catch (IOException e) {
            // Nothing is shared and the page stays open, so the user can try again.
            e.printStackTrace();
            canvasLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Could not save to : " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // Resizes the canvas layout to the pixel size of the captured bitmap and centers it in its
        // parent. The -1 passed to addRule is RelativeLayout.TRUE.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        canvasLayout.setLayoutParams(layoutParams);
        canvasLayout.setDrawingCacheEnabled(false);
        Toast.makeText(this, "Save to : " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
        // Update the system media scanner.
        try {

            // Below KitKat, a media-mounted broadcast for the public DCIM directory triggers a
            // rescan. From KitKat on, only the saved file is scanned, and the completion callback
            // does nothing. Any exception here is printed and ignored, so the save still goes on
            // to share and finish.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" +
                                        Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DCIM)
                                )
                        )
                );
            else
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{pictureFileDir.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, android.net.Uri uri) {
                            }
                        });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Share only runs after a successful copy, because a failed copy returns early above.
        if (saveAndShare) {
            Intent intent = new Intent(MasterActivity.this, ShareActivity.class);
            // Passes a plain file path; ShareActivity makes a content Uri of it.
            intent.putExtra("ImageUri", pictureFileDir.getAbsolutePath());

            startActivity(intent);
        }

        // Every successful save ends this activity, whether or not the share screen was opened.
        adManager.showAd();
        finish();

    }


    /**
     * Request code 21 is the gallery pick from photoBtn. The picked image is copied into the
     * scratch file and opened in FrameActivity. Any failure, including a null result, is told in a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        try {
            if (resultCode == RESULT_OK && requestCode == 21) {
                InputStream inputStream = getContentResolver().openInputStream(result.getData());
                FileOutputStream fileOutputStream = new FileOutputStream(imgPath);
                // openInputStream can return null. In that case the scratch file is left truncated
                // to empty and FrameActivity is still opened.
                if (inputStream != null)
                    copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                if (inputStream != null)
                    inputStream.close();

                Intent intent = new Intent(MasterActivity.this, FrameActivity.class);
                // FrameActivity gets a plain file path under "mImageUri", not a Uri string.
                intent.putExtra("mImageUri", imgPath.getPath());
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Could not open the image!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        // Each back press closes at most one panel, checked in this order: background, pen, tap,
        // sticker. Closing the pen panel also brings back the bottom bar. Only when none of these
        // panels is visible does the default back handling run.
        if (!(findViewById(R.id.bgPanel).getVisibility() == View.VISIBLE)) {
            if (findViewById(R.id.penPanel).getVisibility() == View.VISIBLE) {
                findViewById(R.id.penPanel).setVisibility(View.GONE);
                findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
            } else if (!(findViewById(R.id.tapPanel).getVisibility() == View.VISIBLE)) {
                if (!(findViewById(R.id.stickerPanel).getVisibility() == View.VISIBLE)) {
                    super.onBackPressed();
                    return;
                } else {
                    findViewById(R.id.stickerPanel).setVisibility(View.GONE);
                }
                return;
            } else
                findViewById(R.id.tapPanel).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.bgPanel).setVisibility(View.GONE);
        }

    }

    //region OnClickListener
    @Override
    public void onClick(View view) {
        // One listener serves every button, switched by view id. A button reaches this code only
        // if onCreate registered it.
        switch (view.getId()) {

            case R.id.saveBtn:
                // The save button always sets the share flag, so a save from here ends on the
                // share screen.
                saveAndShare = true;
                saveImage();
                break;
            case R.id.stickerBtn:
                // Turns sticker interaction back on, since the pen button may have turned it off.
                stickerView.setActiveMode(true);
                findViewById(R.id.stickerPanel).setVisibility(View.VISIBLE);
                break;
            case R.id.bgBtn:
                findViewById(R.id.bgPanel).setVisibility(View.VISIBLE);
                break;
            case R.id.photoBtn:
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 21 must match the check in onActivityResult.
                startActivityForResult(galleryIntent, 21);
                break;
            case R.id.textBtn:
                // Shows an ad right after starting TextActivity, while this activity stays open
                // underneath.
                startActivity(new Intent(MasterActivity.this, TextActivity.class));

                adManager.showAd();
                break;
            case R.id.btn_sticker_close:
                findViewById(R.id.stickerPanel).setVisibility(View.GONE);
                break;
            case R.id.btn_bg_close:
                findViewById(R.id.bgPanel).setVisibility(View.GONE);
                break;
            case R.id.penBtn:
                // Pen mode turns off sticker touch, turns on pen drawing and swaps the bottom bar
                // for the pen panel. btn_penClose undoes each of these steps.
                stickerView.setActiveMode(false);
                penView.setPenModeSelected(true);
                findViewById(R.id.bottombar).setVisibility(View.GONE);
                findViewById(R.id.penPanel).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_penClose:
                stickerView.setActiveMode(true);
                penView.setPenModeSelected(false);
                findViewById(R.id.bottombar).setVisibility(View.VISIBLE);
                findViewById(R.id.penPanel).setVisibility(View.GONE);
                break;
            case R.id.tapBtn:
                findViewById(R.id.tapPanel).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_tap_close:
                findViewById(R.id.tapPanel).setVisibility(View.GONE);
                break;
            case R.id.showPenGallery:
                // Toggles the palette list. The retract icon shows while the list is hidden and
                // the spread icon while it is shown.
                if (findViewById(R.id.penRecyclerView).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.penRecyclerView).setVisibility(View.GONE);
                    findViewById(R.id.showPenGallery).setBackgroundResource(R.mipmap.btn_retract);
                } else {
                    findViewById(R.id.penRecyclerView).setVisibility(View.VISIBLE);
                    findViewById(R.id.showPenGallery).setBackgroundResource(R.mipmap.btn_spread);
                }
                break;
            // The three buttons set brush sizes of 60, 70 and 85. Resetting all icons and then
            // highlighting one leaves exactly one button in its hover state.
            case R.id.penSize1:
                resetPenSizeIcons();
                penView.setPenBrushSize(60);
                findViewById(R.id.penSize1).setBackgroundResource(R.mipmap.btn_brush_1_hover);
                break;
            case R.id.penSize2:
                resetPenSizeIcons();
                penView.setPenBrushSize(70);
                findViewById(R.id.penSize2).setBackgroundResource(R.mipmap.btn_brush_2_hover);
                break;
            case R.id.penSize3:
                penView.setPenBrushSize(85);
                resetPenSizeIcons();
                findViewById(R.id.penSize3).setBackgroundResource(R.mipmap.btn_brush_3_hover);
                break;

        }
    }//endregion on click listener

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen metrics and the scratch file are set up first, so imgPath exists before any
        // gallery result or save. instance is set before any listener that calls getInstance can
        // fire.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        readScreenMetrics();
        initTempFile();
        instance = this;

        // adManager handles the full-screen ads shown on text, save and share-back. adView is the
        // banner, which gets its own request here.
        adManager = new AdManager(this);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        canvasLayout = findViewById(R.id.mlayout);

        findViewById(R.id.bgBtn).setOnClickListener(this);
        findViewById(R.id.photoBtn).setOnClickListener(this);
        findViewById(R.id.stickerBtn).setOnClickListener(this);
        findViewById(R.id.textBtn).setOnClickListener(this);
        findViewById(R.id.penBtn).setOnClickListener(this);
        findViewById(R.id.tapBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);

        findViewById(R.id.btn_bg_close).setOnClickListener(this);
        findViewById(R.id.btn_sticker_close).setOnClickListener(this);
        findViewById(R.id.btn_penClose).setOnClickListener(this);
        findViewById(R.id.showPenGallery).setOnClickListener(this);
        findViewById(R.id.btn_tap_close).setOnClickListener(this);


        findViewById(R.id.penSize1).setOnClickListener(this);
        findViewById(R.id.penSize2).setOnClickListener(this);
        findViewById(R.id.penSize3).setOnClickListener(this);


        //region backgroud Frame RecyclerView and Adapter
        bgRecyclerView = findViewById(R.id.bgRecyclerView);
        // Thumbnails and backgrounds are parallel arrays. A tap at position p sets backgrounds[p],
        // so both arrays must keep the same order, and backgrounds must be at least as long as the
        // thumbnail list.
        bgAdapter = new BackgroundAdapter(this, FrameResources.backgroundThumbs);
        bgRecyclerView.setAdapter(bgAdapter);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        bgRecyclerView.addOnItemTouchListener(new RecyclerItemListener(this, new RecyclerItemListener.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                canvasLayout.setBackgroundResource(FrameResources.backgrounds[position]);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        //endregion

        //region Tap RecyclerView and Adapter
        tapRecyclerView = findViewById(R.id.tapRecyclerView);
        // The tap list uses one array for both the thumbnails and the images that are decoded into
        // stickers.
        tapAdapter = new BackgroundAdapter(this, FrameResources.tapStickers);
        tapRecyclerView.setAdapter(tapAdapter);
        LinearLayoutManager horizontalTapLayoutManagaer = new LinearLayoutManager(this);
        horizontalTapLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        tapRecyclerView.setLayoutManager(horizontalTapLayoutManagaer);
        //endregion

        //region pen RecyclerView and Adapter
        penRecyclerView = findViewById(R.id.penRecyclerView);//pen RecyclerView
        penAdapter = new PenAdapter(this, FrameResources.penPalettes);//Pen Adapter
        penRecyclerView.setAdapter(penAdapter);//set Adapter
        LinearLayoutManager horizontalPenLayoutManagaer
                = new LinearLayoutManager(this);
        horizontalPenLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        penRecyclerView.setLayoutManager(horizontalPenLayoutManagaer);
        // The pen view is added as the last child of canvasLayout. It therefore draws over the
        // children the layout already holds and is included in the drawing cache that saveImage
        // captures.
        penView = new PenCanvasView(this);
        canvasLayout.addView(penView);
        // The pen starts with the default colors until a palette item is tapped.
        penColors = FrameResources.defaultPenColors;
        penView.setPenArray(penColors);

        //endregion

        //region Sticker view pager adapter
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setActiveMode(true);
        // The operation listener only logs each sticker event under logTag and changes no state.
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d(logTag, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(logTag, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(logTag, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(logTag, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(logTag, "onStickerFlipped");
            }
        });

        stickerPager = findViewById(R.id.stickerviewPager);
        setupStickerPager(stickerPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(stickerPager);
        //endregion

        //region click listener for Pen Palette
        penRecyclerView.addOnItemTouchListener(new RecyclerItemListener(getApplicationContext(), new RecyclerItemListener.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Replaces the whole color array with the tapped palette and passes it to the pen
                // view. A failure in selectPen only prints and does not undo the color change.
                MasterActivity.getInstance().penColors = penAdapter.penPatterns.get(position);
                MasterActivity.getInstance().penView.setPenArray(MasterActivity.getInstance().penColors);

                try {//Selected item reflect on Recyclerview
                    penAdapter.selectPen(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        }));//endregion Click listener for PenPalette

        //region click listener Tap effect
        tapRecyclerView.addOnItemTouchListener(new RecyclerItemListener(getApplicationContext(), new RecyclerItemListener.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Decodes the full resource image at the time of the tap and adds it as a new
                // sticker on stickerView.
                BitmapDrawable sticker = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), FrameResources.tapStickers[position]));
                stickerView.addSticker(new Sticker(sticker));
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        }));//endregion  Click listener for Tap Effect

        //default frame
        canvasLayout.setBackgroundResource(FrameResources.backgrounds[5]);

    }



    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, matching the pause in onPause and the
        // resume in onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // The interstitial is reloaded here and again in onResume, which follows onRestart.
        super.onRestart();
        if (adManager != null) {
            adManager.loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.loadAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }
}
