/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here; no served version has the API this
 * app calls). Ads "load" at once with no network; see README.md, Stand-ins.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * Calls the listener at once, inside this call; the SDK reports later.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
