/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here; no served version has the API this
 * app calls). Ads "load" at once with no network; see README.md, Stand-ins.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that reports loaded on the main looper after loadAd, so a listener set next hears it. */
public class AdView extends FrameLayout {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request, fetches nothing and never fails; the SDK's load can fail.
     */
    public void loadAd(AdRequest request) {
        MAIN.post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }
}
