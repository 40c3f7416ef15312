/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here; no served version has the API this
 * app calls). Ads "load" at once with no network; see README.md, Stand-ins.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Holds its unit and listener; a load completes on the main looper, as the SDK's does. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and unit id and never fails, unlike the SDK's network load.
     */
    public void loadAd(AdRequest request) {
        AdView.MAIN.post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
