/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here; no served version has the API this
 * app calls). Ads "load" at once with no network; see README.md, Stand-ins.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** Loads on the main looper; shown, it reports shown and then, on the next turn, dismissed. */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        // Ignores every argument and never calls onAppOpenAdFailedToLoad, unlike the SDK.
        MAIN.post(() -> callback.onAppOpenAdLoaded(new AppOpenAd()));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        callback.onAdShowedFullScreenContent();
        // Dismisses itself a turn later, where the SDK waits for the user.
        MAIN.post(callback::onAdDismissedFullScreenContent);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
