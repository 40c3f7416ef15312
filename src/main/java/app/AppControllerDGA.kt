/*
 * Keeps one interstitial ad and one app-open ad loaded for the whole process and tracks which
 * activity is in front. onCreate fills the companion fields, initializes the ads SDK, creates the
 * interstitial, starts both loads, reads the stored purchase flag, then registers a connectivity
 * receiver and a process lifecycle observer. Connectivity changes start both loads again, and
 * closing either ad reloads it and notifies the listener taken from the last resumed
 * ParentDGActivity. Shared state sits in the companion object, so loadAdDGMobIntersAd needs
 * onCreate to have set mInterstitialDGAd first.
 */
package app

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.gg.screenrecorder.recordvideo.editor.vip.ParentDGActivity
import com.gg.screenrecorder.recordvideo.editor.vip.R
import com.gg.screenrecorder.recordvideo.editor.vip.SplashDGAScreen
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

import helpers.NetworkDGAUtil

class AppControllerDGA : Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private var appOpenDGAd: AppOpenAd? = null
    private var appOpenDGAdLoadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentDGActivity: Activity? = null
    var networkChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = NetworkDGAUtil.getConnectivityStatusString(context)
            // Any status text other than this exact string counts as online; the interstitial gets
            // a new loadAd each time, while fetchDGAppOpenAd returns early if an app-open ad is
            // already held.
            if (status != "Not connected to Internet") {
                loadAdDGMobIntersAd()
                fetchDGAppOpenAd()
            }
        }
    }

    /**
     * Builds a new request on every read; only AppOpenAd.load uses it.
     */
    private val adRequest: AdRequest
        get() {
            return AdRequest.Builder().build()
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Runs when the process comes to the foreground; it skips the case where no activity is
        // tracked or the splash screen is in front.
        if (
            currentDGActivity != null && currentDGActivity !is SplashDGAScreen
        ) {
            isIsInAppPurchased
        }
    }

    override fun onCreate() {
        
        super.onCreate()
        instance = this
        sDGContext = applicationContext
        // Registered before any activity starts, so onActivityStarted and onActivityResumed track
        // currentDGActivity from the first screen.
        registerActivityLifecycleCallbacks(this)
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(p0: InitializationStatus?) {

            }
        })
        // Must run before loadAdDGMobIntersAd and before the receiver is registered, since both
        // paths dereference mInterstitialDGAd with !!.
        mInterstitialDGAd = InterstitialAd(this)
        mInterstitialDGAd!!.adUnitId = sDGContext!!.getString(R.string.interstitial)
        loadAdDGMobIntersAd()
        fetchDGAppOpenAd()

        
        // Read after the loads start, so ads load whatever the flag holds.
        isIsInAppPurchased = dataDGSavingPrefs.getBooleanPrefValue(this, IS_ADS_FREE_VERSION)

        registerReceiver(networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Observe the process lifecycle.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        
    }

    //---------------- Mobile ADS ------------------
    private fun loadAdDGMobIntersAd() {

        mInterstitialDGAd!!.loadAd(AdRequest.Builder().build())
        // Set on every call, replacing the previous listener; on close it starts a fresh load so
        // the next show has an ad, then tells the registered activity.
        mInterstitialDGAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                mInterstitialDGAd!!.loadAd(AdRequest.Builder().build())
                if (customAdMobDGInterstitialAdListener != null) customAdMobDGInterstitialAdListener!!.onInterstitialAdClosed()
            }
        }
    }

    interface CustomAdMobInterstitialAdListener {
        fun onInterstitialAdClosed()
        fun onFBInterstitialAdClosed()
        fun onAdOpenClosed()
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    fun showAppOpenAdDGIfAvailable(
        activity: Activity?
    ) { // If the app open ad is already showing, do not show the ad again.
        // If an ad is on screen or none is cached, it starts a fetch (a no-op when one is cached)
        // and returns without showing.
        if (isShowingAd || !isAdOpenAvailable()) {

            fetchDGAppOpenAd()
            return
        }

        val fullScreenContentCallback: FullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() { // Set the reference to null so isAdOpenAvailable() returns false.
                    appOpenDGAd = null
                    isShowingAd = false
                    fetchDGAppOpenAd()
                    if (customAdMobDGInterstitialAdListener != null) customAdMobDGInterstitialAdListener!!.onAdOpenClosed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }
        // The check above ensures appOpenDGAd is non-null here.
        appOpenDGAd!!.show(activity, fullScreenContentCallback)
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    fun isAdOpenAvailable(): Boolean {
        return appOpenDGAd != null
    }

    // Request an ad
    fun fetchDGAppOpenAd() {
        // Have unused ad, no need to fetch another.
        if (isAdOpenAvailable()) {
            return
        }

        // On success the ad is kept for showAppOpenAdDGIfAvailable; on failure appOpenDGAd stays
        // null, so the next fetch tries again.
        appOpenDGAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                super.onAppOpenAdLoaded(ad)
                appOpenDGAd = ad
            }

            override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAppOpenAdFailedToLoad(loadAdError)

            }
        }
        AppOpenAd.load(
            this, getString(R.string.openAppID), adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenDGAdLoadCallback
        )
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentDGActivity = activity
    }


    override fun onActivityResumed(activity: Activity) {
        currentDGActivity = activity
        // Only ParentDGActivity instances become the listener; resuming any other activity leaves
        // the previous listener in place.
        if (activity is ParentDGActivity) {
            customAdMobDGInterstitialAdListener = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Clears the reference whenever any activity is destroyed, even one that is not the
        // tracked activity.
        currentDGActivity = null
    }

    companion object {
        const val PRODUCT_ID = "remove_ads"
        const val SUBSCRIPTION_ID = "dga_screen_recorder_subscriptions"
        /**
         * Static, so it outlives the activity it points to until another ParentDGActivity resumes.
         */
        var customAdMobDGInterstitialAdListener: CustomAdMobInterstitialAdListener? = null
        @JvmField
        var mInterstitialDGAd: InterstitialAd? = null
        @JvmStatic
        var isIsInAppPurchased = false
        /**
         * The getter is synchronized; the value is set only in onCreate.
         */
        @get:Synchronized
        var instance: AppControllerDGA? = null
            private set
        private var sDGContext: Context? = null
        /**
         * Set true when an app-open ad is shown and false on dismissal, which blocks a second show
         * in between.
         */
        private var isShowingAd = false
        /**
         * Preference key for the boolean read into isIsInAppPurchased in onCreate.
         */
        var IS_ADS_FREE_VERSION = "is_in_app_purchased"
        @JvmField
        var IS_LIFE_TIME_MEMBERSHIP = "isLifeTimeMemberShip"
        private val dataDGSavingPrefs = DataDGSavingPrefs()
    }
}
