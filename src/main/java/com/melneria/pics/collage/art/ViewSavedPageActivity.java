/*
 * Lists the saved pages in the app's album folder as a grid and offers delete and share for one
 * page. onCreate builds the folder path under external storage, lists its files into savedPages
 * and passes that list to PageAdapter. showPageOptions opens a dialog for a single path. Deleting
 * removes the file, drops the path from savedPages and notifies the adapter. Sharing starts
 * ShareActivity with the path and closes this screen. The static instance, set in onCreate, lets
 * other classes reach the current activity.
 */
package com.melneria.pics.collage.art;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.melneria.pics.collage.art.ads.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewSavedPageActivity extends Activity {

    private Dialog optionsDialog;
    private List<String> savedPages;
    private PageAdapter pageAdapter;
    private File albumDir;
    /**
     * Assigned in onCreate and never cleared, so it holds the most recently created instance.
     */
    static ViewSavedPageActivity instance;

    public static ViewSavedPageActivity getInstance(){
        return instance;
    }

    /**
     * Returns the absolute path of each entry in the folder, in listFiles order. When the folder
     * is missing, unreadable or empty, listFiles gives null or no entries, and the activity
     * finishes with a toast. An empty list is still returned so onCreate can complete.
     */
    private List<String> listPages(File pagedir) {
        List<String> pages = new ArrayList<String>();
        File[] list = pagedir.listFiles();
        if (list != null && list.length >= 1) {
            for (File file : list) {
                pages.add(file.getAbsolutePath());
            }
        } else if (list == null || list.length < 1) {
            finish();
            Toast.makeText(this, "No Album Available !!", Toast.LENGTH_SHORT).show();
        }
        return pages;

    }
    protected void showPageOptions(final String pagePath) {

        // Each call builds a fresh dialog and stores it in optionsDialog, which both button
        // handlers cancel.
        optionsDialog = new Dialog(this, R.style.alert_dialog);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.dialog_view_page_option);
        final File file = new File(pagePath);

        final View deleteBtn = optionsDialog.findViewById(R.id.delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page whose file stays on disk stays in the grid too.
                if (!file.delete()) {
                    Toast.makeText(ViewSavedPageActivity.this, "Could not delete this page!", Toast.LENGTH_SHORT).show();
                    optionsDialog.cancel();
                    return;
                }
                // Removed by value, then the adapter is notified so the grid redraws.
                savedPages.remove(pagePath);
                pageAdapter.notifyDataSetChanged();
                // The ad is requested only after a successful delete; a failed delete returns
                // before this line.
                adManager.showAd();
                optionsDialog.cancel();
            }
        });


        final View shareBtn = optionsDialog.findViewById(R.id.share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ShareActivity for this page, asks for an ad, and closes both the dialog
                // and this screen.
                Intent intent = new Intent(ViewSavedPageActivity.this, ShareActivity.class);
                // The page path is passed as a plain string under "ImageUri".
                intent.putExtra("ImageUri", pagePath);
                ViewSavedPageActivity.this.startActivity(intent);
                adManager.showAd();
                optionsDialog.cancel();
                finish();
            }
        });
        optionsDialog.show();
    }

    private AdManager adManager;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpage);
        instance = this;
        final GridView pageGridView = findViewById(R.id.viewPageGridView);
        // Album folder: external storage root, then the app_name string, then DCIM.
        albumDir = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name) + "/" + Environment.DIRECTORY_DCIM);
        savedPages = listPages(albumDir);
        // Logs each listed path.
        for (final String path : savedPages) {
            Log.i("ge", "" + path);
        }

        pageAdapter = new PageAdapter(this, savedPages);
        pageGridView.setAdapter(pageAdapter);
        // Created after the grid is filled, so the dialog handlers can use adManager once pages
        // are shown.
        adManager = new AdManager(this);
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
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
