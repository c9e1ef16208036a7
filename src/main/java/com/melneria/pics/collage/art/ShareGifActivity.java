/*
 * Shows a saved GIF as a square preview and lets the user share it or delete it. onCreate reads
 * the path from the "gifPath" extra into gifPath, and shareUri and the delete flow both read that
 * field later. Each share button builds an ACTION_SEND intent of type image/gif that carries a
 * FileProvider content Uri. The variants pinned to one package turn a missing target app into a
 * toast. Deleting asks for confirmation, removes the matching MediaStore row, rescans the path,
 * closes the screen and asks AdManager to show an ad.
 */
package com.melneria.pics.collage.art;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.melneria.pics.collage.art.ads.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ShareGifActivity extends Activity implements View.OnClickListener {
    /**
     * Path string from the launching intent. It is parsed as a Uri for the preview, and used as a
     * plain file path for sharing and deleting.
     */
    private String gifPath;
    private int screenWidth;
    private int screenHeight;
    private AdManager adManager;
    /**
     * Stores the display size in pixels. Only the width is used, to size the preview.
     */
    private void readScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_gif);
        adManager = new AdManager(this);
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        readScreenSize();
        gifPath = getIntent().getExtras().getString("gifPath");
        Uri imageUri = Uri.parse(gifPath);
        ImageView imageview = (ImageView)  findViewById(R.id.shareImage);
        // Square preview of screen width by screen width, centred. For example, a 1080x2340 screen
        // gives a 1080x1080 image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth , screenWidth);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageview.setLayoutParams(lp);
        com.bumptech.glide.Glide.with(this).load(new File(imageUri.getPath())).into(imageview);
        // All six buttons share the onClick below, which switches on the view id.
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_whatsapp).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_other).setOnClickListener(this);
        findViewById(R.id.btn_shareBack).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    // The GIF as a content Uri that a receiving app can open.
    private Uri shareUri() {
        // The authority is the package name plus ".fileprovider". It must match a provider
        // declared for this app, and the file must lie under one of that provider's configured
        // paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(gifPath));
    }

    // Removes the MediaStore image entry whose data path matches the given file
    private void deleteFromMediaStore(File f) {
        // Matches rows whose DATA column equals the file's absolute path. Only the first matching
        // row is deleted. No match, or a null cursor, leaves the store unchanged.
        String[] proj = { MediaStore.Images.Media._ID };
        String[] selectionArgs = { f.getAbsolutePath() };
        String where = MediaStore.Images.Media.DATA + " = ?";
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, proj, where,selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,id);
                contentResolver.delete(deleteUri, null, null);
            }
            // Closed whether or not a row was found, so the cursor is released in both cases.
            c.close();
        }
    }
    /**
     * Only the YES handler acts. NO just cancels the dialog and leaves the file and this screen as
     * they were.
     */
    private void confirmDelete() {
        AlertDialog.Builder alert = new AlertDialog.Builder(ShareGifActivity.this);
        alert.setTitle("Confirm Delete...");
        alert.setMessage("Are you sure you want delete this?");
        alert.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        File file = new File(gifPath) ;
                        deleteFromMediaStore(file);
                        try
                        {
                            // Before KitKat, a media-mounted broadcast for all of external storage
                            // triggers a rescan. From KitKat on, only this one path is scanned,
                            // and the completion callback does nothing.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
                            } else {
                                MediaScannerConnection.scanFile(ShareGifActivity.this.getApplicationContext(), new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Shown whether or not a MediaStore row was found and removed.
                        Toast.makeText(ShareGifActivity.this,"Deleted Sucessfully.",Toast.LENGTH_SHORT).show();
                        // finish() only schedules the close, so the ad call on the next line still
                        // runs on this activity.
                        finish();
                        adManager.showAd();
                    }
                });
        alert.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alert.show();
    }

    @Override
    public void onClick(View v) {
        String msg;
        // Share branches return instead of break. Either way the switch ends.
        switch (v.getId()) {
            case R.id.btn_shareBack:{
                adManager.showAd();
                finish();
                break;
            }

            case R.id.btn_delete:{
                confirmDelete();
                break;
            }
            case R.id.share_facebook: {
                // Set before the try so the catch can show the app-specific message.
                msg = "facebook is not installed in your device !";
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri());
                    // Pinning the package makes startActivity throw when that app is missing,
                    // and the catch shows the not-installed toast.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case R.id.share_instagram:{
                msg = "instagram is not installed in your device !";
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri());
                    // Same flow as the first pinned share, with a different target package.
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case R.id.share_other:{
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/gif");
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri());
                // No package is pinned, so the chooser lists the apps that accept an image/gif
                // stream, titled "Share image using".
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                return;
            }
            case R.id.share_whatsapp: {
                msg = "whatsapp is not installed in your device !";
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri());
                    // Same pinned-share flow. A missing app lands in the catch and shows msg.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }
}
