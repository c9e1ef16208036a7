package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad: no ad ever arrives, so it never counts as loaded.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Fetches nothing; the real class starts loading an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
