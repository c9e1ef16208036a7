package com.melneria.pics.collage.art.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial per screen: loadAd requests it, showAd shows it only once it has loaded.
 */
public class AdManager {
    private InterstitialAd interstitialAd;

    public AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
    }

    public void loadAd() {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
