/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here; no served version has the API this
 * app calls). Ads "load" at once with no network; see README.md, Stand-ins.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
