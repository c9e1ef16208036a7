/*
 * Lists the GIFs known to the device media store in a two-column grid, newest first, and lets the
 * user open one in ShareGifActivity or remove its media entry. onCreate loads the banner, wires
 * the back button and grid, then runs LoadGifsTask: onPreExecute resets gifPaths and queries the
 * store, doInBackground copies each row's file path into gifPaths, and onPostExecute shows the
 * grid or the empty message and closes the cursor. The touch listener reads gifPaths by grid
 * position, so that list is the state shared by the task and the click handlers. Leaving by the
 * back button or by opening a GIF finishes the activity and calls adManager.showAd().
 */
package com.melneria.pics.collage.art;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.pics.collage.art.ads.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class BrowseGifActivity extends Activity implements View.OnClickListener {
    /**
     * Created in LoadGifsTask only when at least one GIF was found; until then it stays null.
     */
    private GifAdapter adapter;
    /**
     * File paths of the found GIFs in the query's DATE_ADDED descending order; replaced by a fresh
     * list each time LoadGifsTask starts, and cleared on back press and on destroy.
     */
    protected ArrayList<String> gifPaths;

    private AdView adView;
    private AdManager adManager;
    private RecyclerView gridView;
    private TextView emptyMessage;
    /**
     * Width of the default display in pixels, handed to GifAdapter when it is built.
     */
    private int screenWidth;

    /**
     * Looks up the images-table row whose DATA column equals the file's absolute path and deletes
     * that row by its _ID; when several rows match only the first is removed, and nothing happens
     * when the query finds no row or returns null.
     */
    private void deleteFromMediaStore(File file) {
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
        String[] selectionArgs = {file.getAbsolutePath()};
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = BrowseGifActivity.this.getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                // The row URI is the collection URI with the id appended, so an id of 42 gives the
                // collection URI followed by /42.
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                contentResolver.delete(deleteUri, null, null);
            }
            c.close();
        }
    }

    private void readScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        try {
            this.screenWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (this.gifPaths != null) {
            this.gifPaths.clear();
        }
        // The ad is requested after finish(), so it is shown while this activity is closing.
        finish();
        this.adManager.showAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_gif);
        readScreenWidth();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        adManager = new AdManager(this);
        findViewById(R.id.btn_shareBack).setOnClickListener(this);

        emptyMessage = findViewById(R.id.noGifMessage);

        gridView = findViewById(R.id.gifGridView);
        gridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // execute() runs onPreExecute at once on this thread, so gifPaths and the cursor exist
        // before onCreate returns; the paths themselves are filled in later on a background
        // thread.
        LoadGifsTask loadGifsTask = new LoadGifsTask(this);
        loadGifsTask.execute();

        gridView.addOnItemTouchListener(new RecyclerItemListener(this, new RecyclerItemListener.ItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(BrowseGifActivity.this, ShareGifActivity.class);
                // The position is used directly as an index into gifPaths, which keeps the order
                // of the query.
                intent.putExtra("gifPath", gifPaths.get(position));
                startActivity(intent);
                finish();
                adManager.showAd();
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BrowseGifActivity.this);
                builder.setTitle("Confirm Delete...");
                builder.setMessage("Are you sure you want delete this?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is read before removal so the same File serves both the
                        // media-store delete and the rescan below.
                        File file = new File(gifPaths.get(position));
                        deleteFromMediaStore(file);
                        // remove(Object) drops the first entry equal to that path;
                        // notifyDataSetChanged then rebinds the whole grid rather than animating a
                        // single removal.
                        gifPaths.remove(gifPaths.get(position));
                        adapter.notifyDataSetChanged();
                        try {
                            // Before KitKat a storage-wide ACTION_MEDIA_MOUNTED broadcast asks for
                            // a rescan; from KitKat on only the deleted file's path is scanned,
                            // with an empty completion callback. Exceptions from either route are
                            // only logged.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            } else {
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String str, Uri uri) {
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(BrowseGifActivity.this, "Deleted Sucessfully.", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }));
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }

        if (this.gifPaths != null) {
            this.gifPaths.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adManager != null) {
            this.adManager.loadAd();
        }
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Queries the media store for GIFs and fills gifPaths; the cursor is opened in onPreExecute,
     * read in doInBackground and closed in onPostExecute, so the three steps must run in that
     * order on one task instance.
     */
    public class LoadGifsTask extends AsyncTask<Void, Void, Void> {
        Cursor cursor;
        Context context;
        /**
         * Of these columns only DATA is read below.
         */
        private final String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};

        public LoadGifsTask(Context context) {
            this.context = context;
        }

        /**
         * Walks the cursor by absolute position, so the paths keep the DATE_ADDED DESC order; with
         * 3 rows it reads positions 0, 1 and 2.
         */
        protected Void loadGifPaths(Void... params) {
            int dataColumnId = this.cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String imagePath = cursor.getString(dataColumnId);
                gifPaths.add(imagePath);
            }
            return null;
        }

        /**
         * Runs on the main thread; with at least one path it builds the adapter, logs every path
         * and hides the empty message, otherwise it shows that message.
         */
        protected void showResults(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!gifPaths.isEmpty()) {
                adapter = new GifAdapter(this.context, screenWidth);
                Iterator<String> it = gifPaths.iterator();
                while (it.hasNext()) {
                    Log.i("Hello", "" + it.next());
                }
                BrowseGifActivity.this.gridView.setAdapter(adapter);
                BrowseGifActivity.this.emptyMessage.setVisibility(View.GONE);
            } else {
                BrowseGifActivity.this.emptyMessage.setVisibility(View.VISIBLE);
            }
            // The cursor is closed only here, after the background read has finished with it.
            if (this.cursor != null) {
                this.cursor.close();
            }
        }

        @Override
        protected Void doInBackground(Void[] objects) {
            return loadGifPaths(objects);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResults(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list replaces any earlier one, so a rerun does not append duplicates.
            gifPaths = new ArrayList<>();
            // MimeTypeMap turns the extension "gif" into its MIME type, which the selection
            // compares with the mime_type column.
            String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")};
            // Sorted by DATE_ADDED descending so the newest GIF comes first; this query runs on
            // the main thread because onPreExecute does.
            this.cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, "mime_type=?", selectionArgs, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        }
    }

}
