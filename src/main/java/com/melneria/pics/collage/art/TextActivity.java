/*
 * Lets the user type text, style it with a colour and a font, and turn the styled preview into a
 * sticker. onCreate wires the toolbar buttons and two pickers, a colour grid and a font list, and
 * both pickers report clicks to onItemClick. The useBackgroundColor flag, set by whichever colour
 * button was pressed last, decides whether a picked colour goes to the text or to its background.
 * Done snapshots previewLayout with captureView and hands the bitmap to MasterActivity's sticker
 * view through that class's static instance. A layout listener sizes the picker panel to the
 * keyboard's height.
 */
package com.melneria.pics.collage.art;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melneria.pics.collage.art.ads.AdManager;
import com.melneria.pics.collage.art.stick.Sticker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TextActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private EditText textInput;
    /* function to encapsulate a view into a bitmap.*/
    public static Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        Drawable backgroundDrawable = v.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(c);
        } else {
            v.draw(c);
        }
        return b;
    }

    private RelativeLayout previewLayout;
    private RelativeLayout contentPanel;
    private GridView colorGridView;
    private ListView fontListView;
    private FontAdapter fontAdapter;
    /**
     * Colour strings in #rrggbb form, which Color.parseColor accepts. The grid click position is
     * used directly as an index into this array.
     */
    private String[] colorPalette = {
            "#ffffff",
            "#1f1a17", "#5f2f5b", "#8e0855", "#894719", "#464c1c", "#4f5baa", "#005f57", "#7658c2",
            "#f6b118", "#669342", "#00888d", "#f46bb6", "#e1583a", "#00607e", "#6f6d6e", "#c31f3f",
            "#ef7f0b", "#aab80b", "#00607e", "#004777",
            "#260e03", "#ff5f15", "#7e553a", "#b9b299", "#363a74", "#762123", "#ff2b57", "#00264c",
            "#0e6cb7", "#80a3b7", "#00483a", "#008d99", "#72afb6", "#619081", "#00af9f", "#5c8726",
            "#916d00", "#ffc423", "#9a5107", "#f78528", "#e9a712", "#5a2048", "#ce4553", "#e60a0a"
    };

    /**
     * false sends picked colours to the text, true to the text's background. The two colour
     * buttons set it before showing the grid.
     */
    private boolean useBackgroundColor = false;
    /**
     * Asset paths read from the FontFamily string array. Each is passed to
     * Typeface.createFromAsset when its list row is clicked.
     */
    private String[] fontFamilies;
    private InputMethodManager inputMethodManager;

    private AdView adView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done: {
                // Hiding the cursor first keeps it out of the captured bitmap.
                textInput.setCursorVisible(false);
                Bitmap b = TextActivity.captureView(previewLayout);
                BitmapDrawable bdrawable = new BitmapDrawable(b);
                // Needs MasterActivity's static instance to be set and its stickerView to exist.
                // The snapshot is wrapped as a drawable for the new Sticker.
                MasterActivity.getInstance().stickerView.addSticker(new Sticker(bdrawable));
                adManager.showAd();
                finish();
                break;
            }
            case R.id.btn_keyboard: {
                // Keyboard mode hides both pickers. Each mode leaves at most one of the keyboard,
                // the colour grid and the font list showing.
                textInput.setCursorVisible(true);
                fontListView.setVisibility(View.GONE);
                textInput.requestFocus();
                textInput.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(textInput,InputMethodManager.SHOW_FORCED);
                colorGridView.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_bg_color: {
                // The same grid serves both colour buttons; this flag is what tells a background
                // pick from a text pick.
                useBackgroundColor = true;
                fontListView.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorGridView.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.btn_text_color: {
                fontListView.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                useBackgroundColor = false;
                colorGridView.setVisibility(View.VISIBLE);
                break;
            }
            // Font mode hides the keyboard and the colour grid and shows the font list.
            case R.id.btn_font: {
                fontListView.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorGridView.setVisibility(View.GONE);
                break;
            }
        }

    }


    private AdManager adManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        adManager = new AdManager(this);
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        previewLayout = findViewById(R.id.textPreviewLyt);
        textInput = findViewById(R.id.tm);
        textInput.requestFocus();
        // Asks the window to open the keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        findViewById(R.id.btn_keyboard).setOnClickListener(this);
        findViewById(R.id.btn_text_color).setOnClickListener(this);
        findViewById(R.id.btn_bg_color).setOnClickListener(this);
        findViewById(R.id.btn_font).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        contentPanel = findViewById(R.id.contentPanel);
        ColorAdapter colorAdapter = new ColorAdapter(this, colorPalette);
        colorGridView = findViewById(R.id.colorGridView);
        colorGridView.setAdapter(colorAdapter);
        colorGridView.setOnItemClickListener(this);

        fontFamilies = this.getResources().getStringArray(R.array.FontFamily);
        fontListView = findViewById(R.id.fontListView);
        fontAdapter = new FontAdapter(this, fontFamilies);


        fontListView.setAdapter(fontAdapter);
        fontListView.setOnItemClickListener(this);

        final View parentView = findViewById(R.id.parentLayout);

        // Runs on every layout pass. The root view's height minus the visible frame's height
        // estimates the keyboard height: a root of 2340 with a visible frame from 0 to 1440 gives
        // 900. Over 100 pixels, the keyboard counts as open and contentPanel takes that height, so
        // a picker shown after the keyboard hides fills the same space. Smaller differences leave
        // the panel unchanged.
        contentPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        parentView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = parentView.getRootView().getHeight();
                        int keypadHeight = screenHeight - (r.bottom - r.top);
                        Log.i("the", "" + keypadHeight);
                        if (keypadHeight > 100) {
                            // keyboard is opened
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keypadHeight);
                            contentPanel.setLayoutParams(lp);
                        }
                    }
                });


    }



    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Both pickers share this listener, so the parent's id selects the branch.
        switch (parent.getId()) {
            case R.id.colorGridView: {
                // The flag reflects the colour button pressed last, not the text's current state.
                if (useBackgroundColor) {
                    textInput.setBackgroundColor(Color.parseColor(colorPalette[position]));
                } else {
                    textInput.setTextColor(Color.parseColor(colorPalette[position]));
                }


                break;
            }

            case R.id.fontListView: {
                // Builds a new Typeface from assets on every click. A path that is not found in
                // assets makes createFromAsset throw.
                Typeface typeface = Typeface.createFromAsset(getAssets(),
                        fontFamilies[position]);
                textInput.setTypeface(typeface);

                break;
            }

        }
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
        // Asks AdManager to load an ad each time the screen returns, and resumes the banner paused
        // in onPause.
        if (adManager != null) {
            adManager.loadAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }
}
