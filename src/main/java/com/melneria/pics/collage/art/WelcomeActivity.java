/*
 * Home screen with four buttons that open the page editor, the saved pages, the GIF maker or the
 * GIF browser once storage read and write permissions are held. onClick records the choice in
 * three flags and calls proceed. proceed, and onRequestPermissionsResult after a request, read
 * those flags in the same order, and when none is set the GIF browser opens. On M and later,
 * missing permissions lead either to a system request with code 112 or, when a rationale should be
 * shown, to a dialog that can open app settings. Each open also asks AdManager to show an ad.
 */
package com.melneria.pics.collage.art;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melneria.pics.collage.art.ads.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    /**
     * Together with the next two flags, records the last button pressed. createSelected is checked
     * first, then viewSelected, then createGifSelected. All three false means the GIF browser.
     */
    private boolean createSelected;
    private boolean viewSelected;
    private boolean createGifSelected;
    /**
     * Index 0 is write and index 1 is read; proceed reads them by these positions.
     */
    private String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
    private AdView adView;
    private void openMasterActivity(){
        startActivity(new Intent(this, MasterActivity.class));
        adManager.showAd();
    }

    private void openViewPages(){
        startActivity(new Intent(this,ViewSavedPageActivity.class));
        adManager.showAd();
    }

    private void openCreateGif(){
        startActivity(new Intent(this,CreateGifActivity.class));
        adManager.showAd();
    }

    private void openBrowseGif(){
        startActivity(new Intent(this, BrowseGifActivity.class));
        adManager.showAd();
    }

    private void openAppSettings(){
        // Opens this app's details page in system settings, where denied permissions can be
        // granted by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private AdManager adManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        adManager = new AdManager(this);
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Two background drawables are shared: both create buttons use one, and both view buttons
        // use the other.
        final VectorDrawableCompat createBackground = VectorDrawableCompat
                .create(getResources(), R.drawable.create_bg, null);
        final VectorDrawableCompat viewBackground = VectorDrawableCompat
                .create(getResources(), R.drawable.view_bg, null);
        final ImageView buttoncreate = findViewById(R.id.btn_create);
         VectorDrawableCompat create_icon = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_btn_create_book, null);
        buttoncreate.setBackgroundDrawable(createBackground);
        buttoncreate.setImageDrawable(create_icon);

        final ImageView buttonview = findViewById(R.id.btn_view);
        final VectorDrawableCompat viewIcon = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_btn_view_book, null);
        buttonview.setBackgroundDrawable(viewBackground);
        buttonview.setImageDrawable(viewIcon);

        final ImageView buttonviewGif = findViewById(R.id.btn_view_gif);
        final VectorDrawableCompat viewGifIcon = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_btn_view_gif, null);
        buttonviewGif.setBackgroundDrawable(viewBackground);
        buttonviewGif.setImageDrawable(viewGifIcon);

        final ImageView btnCreateGif = findViewById(R.id.btn_create_gif);
        final VectorDrawableCompat createGifIcon = VectorDrawableCompat.create(getResources(),
                R.drawable.ic_btn_create_gif, null);
        btnCreateGif.setBackgroundDrawable(createBackground);
        btnCreateGif.setImageDrawable(createGifIcon);
        buttoncreate.setOnClickListener(this);
        buttonview.setOnClickListener(this);
        btnCreateGif.setOnClickListener(this);
        buttonviewGif.setOnClickListener(this);
    }

    public void proceed(){
        int writePermission;
        int readPermission ;
        // Runtime checks exist only from M on. Below M, storage permissions come with the install,
        // so the else branch opens the choice directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writePermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            readPermission = ActivityCompat.checkSelfPermission(this, permissions[1]);
            if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                // Requests directly only when neither permission wants a rationale. That is the
                // case on a first request, and also after a permanent denial, when the system
                // answers denied without asking and the result handler then shows the settings
                // dialog.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    // 112 must match the case handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, permissions, 112);
                }else{
                    showPermissionDialog();
                }
            }else{
                // Both permissions are granted, so the recorded choice opens at once.
                if(createSelected){
                    openMasterActivity();
                }else if(viewSelected){
                    openViewPages();
                }else if(createGifSelected){
                    openCreateGif();
                }else
                    openBrowseGif();
            }
        }else{
            if(createSelected){
                openMasterActivity();
            }else if(viewSelected){
                openViewPages();
            }else if(createGifSelected){
                openCreateGif();
            }else
                openBrowseGif();
        }

    }
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // Not cancelable, so only its two buttons close it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_permission_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel leaves the choice unopened; pressing a button again re-runs the
                // permission check.
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_permission_dialog_setting).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openAppSettings();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view:
                // Each case sets the flags that proceed reads, then falls through to the single
                // proceed call.
                createSelected = false;
                viewSelected = true;
                createGifSelected = false;
                break;
            // All three flags false selects the GIF browser.
            case R.id.btn_view_gif:
                createSelected = false;
                viewSelected = false;
                createGifSelected = false;
                break;
            case R.id.btn_create:
                // viewSelected keeps its old value here. createSelected is checked first in both
                // dispatch chains, so the editor still opens.
                createSelected = true;
                createGifSelected = false;
                break;
            case R.id.btn_create_gif:
                createSelected = false;
                viewSelected = false;
                createGifSelected = true;
                break;
            // Clicks from any other view return without touching permissions.
            default:
                return;
        }
        proceed();
    }

    @Override
    public void onDestroy() {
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

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permissions start denied, so one left out of the results, as when the request is
        // cancelled, counts as denied.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        // Results come aligned with the requested names, and each one overwrites its default.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        switch (requestCode) {
            case 112:
                // Both granted opens the recorded choice with the same flag order as proceed.
                // Anything else shows the settings dialog.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (createSelected) {
                        openMasterActivity();
                    } else if (viewSelected) {
                        openViewPages();
                    } else if (createGifSelected) {
                        openCreateGif();
                    }else
                        openBrowseGif();
                } else {
                    showPermissionDialog();
                    return;
                }
                break;
            default:
                // Request codes other than 112 go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks AdManager to load an ad on each return, and resumes the banner paused in onPause.
        if (adManager != null) {
            adManager.loadAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }
}
