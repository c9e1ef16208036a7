/*
 * Displays the saved collage and sends it to other apps. onCreate reads the absolute path passed
 * under "ImageUri" and wraps it as a FileProvider content Uri for the share intents. It also shows
 * a downsampled copy of the image sized to the screen. Each share button builds an ACTION_SEND
 * image intent carrying that Uri. Three buttons each target one fixed app package and show a toast
 * if the launch throws; the fourth opens the system chooser. The back button shows an interstitial
 * and finishes.
 */
package com.melneria.pics.collage.art;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melneria.pics.collage.art.ads.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {
    private Intent shareIntent;
    private Uri imageUri;
    private AdManager adManager;
    private int screenWidth, screenHeight;
    private AdView adView;

    /**
     * The first pass reads only the image bounds, then halves them until both sides are at most
     * 1000. For example, 4000x3000 becomes 2000x1500 and then 1000x750, giving scale 4. The second
     * pass decodes with that sample size.
     */
    private Bitmap decodeScaledBitmap(String selectedImage) {

        //First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImage, options);
        final int REQUIRED_MIN_SIZE = 1000;
        int width_temp = options.outWidth;
        int height_temp = options.outHeight;
        int scale = 1;
        while ((width_temp > REQUIRED_MIN_SIZE) || (height_temp > REQUIRED_MIN_SIZE)) {
            width_temp = width_temp / 2;
            height_temp = height_temp / 2;
            scale = scale * 2;
        }
        //Decode with inSampleSize
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        Bitmap bmp = BitmapFactory.decodeFile(selectedImage, options2);


        // The image is then stretched to the screen size minus 125dp of width and 250dp of height,
        // ignoring its aspect ratio. At density 2 the padding is 250 and 500 px, so a 1080x1920
        // screen gives an 830x1420 bitmap.
        float paddingL = 125;
        float paddingT = 250;
        paddingL = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingL, this.getResources().getDisplayMetrics());
        paddingT = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingT, this.getResources().getDisplayMetrics());
        int sWidth = (int) (screenWidth - paddingL);
        int sHeight = (int) (screenHeight - paddingT);

        bmp = Bitmap.createScaledBitmap(bmp, sWidth, sHeight, false);

        return bmp;
    }

    private void readScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            // These fields must be set before decodeScaledBitmap runs, since its target size comes
            // from them.
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        String toast = "";
        switch (view.getId()) {
            case R.id.btn_shareBack:
                // Shows an interstitial and closes the share screen. The editing screen has
                // already finished after saving.
                adManager.showAd();

                finish();

                break;
            case R.id.share_facebook:
                // The toast text is set before the try, so the catch can report that the target
                // app is missing. startActivity throws when the fixed package has no activity that
                // can take the intent.
                toast = "facebook is not installed in your device !";
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.share_instagram:
                toast = "instagram is not installed in your device !";
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.share_whatup:
                toast = "whatsapp is not installed in your device !";
                try {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // This target alone gets a fixed text extra alongside the image.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Your text here");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.share_other:
                // createChooser wraps the intent so the system shows its own app picker. This case
                // has no catch.
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        readScreenSize();

        adManager = new AdManager(this);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Expects the absolute file path put in by MasterActivity under "ImageUri", and shares it
        // as a content Uri. A missing extra makes new File fail.
        String imagePath = getIntent().getStringExtra("ImageUri");
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for the provider with this authority.
        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_whatup).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_other).setOnClickListener(this);
        findViewById(R.id.btn_shareBack).setOnClickListener(this);


        ImageView imageView = findViewById(R.id.shareImaege);

        // The preview is decoded from the plain path rather than from the content Uri.
        Bitmap bmp = decodeScaledBitmap(imagePath);
        imageView.setImageBitmap(bmp);

    }


    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, and paused and resumed in onPause and
        // onResume.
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
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            // The interstitial is reloaded each time the screen resumes, so it is ready for the
            // back button.
            adManager.loadAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }

}
