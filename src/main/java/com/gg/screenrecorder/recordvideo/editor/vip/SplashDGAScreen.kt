/*
 * Runs the launch screen: it bumps a launch counter, then checks Play Billing for a purchased
 * "remove_ads" product and, failing that, a "dga_screen_recorder_subscriptions" subscription,
 * writing the result to the IS_ADS_FREE_VERSION preference and the static
 * AppControllerDGA.isIsInAppPurchased flag. Independently, every resume starts a handler poll that
 * reads that flag and app-open ad availability and routes to AdScreenActivity or MainDGDGActivity.
 * The billing callbacks and the poll share only that flag. Billing answers arrive asynchronously,
 * so the poll may route before they land and then acts on the flag's earlier value.
 */
package com.gg.screenrecorder.recordvideo.editor.vip

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.AppControllerDGA
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.bumptech.glide.Glide

public class SplashDGAScreen : ParentDGActivity() {

    /**
     * Built in onCreate; handleDGPurchase acknowledges through it, so purchases must only be
     * handled after onCreate has run.
     */
    private lateinit var myBillingDGClient: BillingClient
    private lateinit var tvLoadingDGAAd: TextView
    /**
     * Counts poll attempts for the life of this instance; it is not reset on resume, so the
     * ten-try cap spans pauses.
     */
    var triesDGA = 0;
    // Runs the polling chain, so that leaving the screen can cancel it.
    private val pollingDGHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setContentView(R.layout.activity_splash_screen)

        // Read and stored plus one on every onCreate, so a stored 3 becomes 4.
        var currentRatingDialogCounter =
            dataDGSavingPrefs!!.getIntPrefValue(contextDG, "ratingDialogFirstTimeCounter")
        dataDGSavingPrefs!!.setIntPrefValue(
            contextDG,
            "ratingDialogFirstTimeCounter",
            currentRatingDialogCounter + 1
        )

        // initializing purchases client
        myBillingDGClient = BillingClient.newBuilder(this)
            .setListener { i: BillingResult?, mutableList: MutableList<Purchase?>? -> }
            .enablePendingPurchases()
            .build()


        // Connection is asynchronous and a disconnect is ignored with no retry, so if setup never
        // succeeds the stored purchase flags keep their previous values.
        myBillingDGClient.startConnection(object : BillingClientStateListener {

            override fun onBillingServiceDisconnected() {

            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.

                    myBillingDGClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    ) { billingResult, purchasesList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Becomes true when any purchase's first product id is "remove_ads",
                            // whatever that purchase's state; handleDGPurchase decides by state
                            // what the ads-free preference becomes.
                            var isAdsFreePurchase = false
                            for (purchase in purchasesList) {
                                // Only the first product id of each purchase is compared.
                                if (purchase.products != null && purchase.products.get(0) != null && purchase.products.get(
                                        0
                                    ).equals("remove_ads")
                                ) {
                                    handleDGPurchase(purchase)
                                    isAdsFreePurchase = true
                                }
                            }

                            // Lifetime membership needs both a matching purchase and the ads-free
                            // preference that handleDGPurchase just set; a PENDING "remove_ads"
                            // gives match true but preference false, so lifetime is stored false.
                            dataDGSavingPrefs!!.setBooleanPrefValue(
                                contextDG,
                                AppControllerDGA.IS_LIFE_TIME_MEMBERSHIP,
                                isAdsFreePurchase && dataDGSavingPrefs!!.getBooleanPrefValue(
                                    contextDG,
                                    AppControllerDGA.IS_ADS_FREE_VERSION
                                )
                            )

                            // No "remove_ads" purchase at all clears both the ads-free preference
                            // and the static flag.
                            if (!isAdsFreePurchase) {
                                dataDGSavingPrefs!!.setBooleanPrefValue(
                                    contextDG,
                                    AppControllerDGA.IS_ADS_FREE_VERSION,
                                    false
                                )
                                AppControllerDGA.isIsInAppPurchased = false
                            }

                            // The subscription query only runs when no purchased "remove_ads" set
                            // the preference true, for example when there is no such purchase or
                            // it is still pending.
                            if (!dataDGSavingPrefs!!.getBooleanPrefValue(
                                    contextDG,
                                    AppControllerDGA.IS_ADS_FREE_VERSION
                                )
                            ) {
                                // Check for an active subscription
                                myBillingDGClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build()
                                ) { billingResult, purchasesList ->
                                    var isSubscriptionsPurchase = false
                                    // On a non-OK subscription result nothing is written, so the
                                    // values from the in-app step stand.
                                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                        for (purchase in purchasesList) {
                                            if (purchase.products != null && purchase.products.get(
                                                    0
                                                ) != null && purchase.products.get(0).equals(
                                                    "dga_screen_recorder_subscriptions"
                                                )
                                            ) {
                                                handleDGPurchase(purchase)
                                                isSubscriptionsPurchase = true
                                            }
                                        }
                                        // No matching subscription clears the flags again, even if
                                        // they were already false.
                                        if (!isSubscriptionsPurchase) {
                                            dataDGSavingPrefs!!.setBooleanPrefValue(
                                                contextDG,
                                                AppControllerDGA.IS_ADS_FREE_VERSION,
                                                false
                                            )
                                            AppControllerDGA.isIsInAppPurchased = false
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })

        var appLogo = findViewById<ImageView>(R.id.ivLogo)
        Glide.with(this).load(R.drawable.icon).into(appLogo)
        tvLoadingDGAAd = findViewById(R.id.tvLoadingAd)

        // Reads the flag as it is at creation; billing results arrive later and never hide the
        // label here.
        if (!AppControllerDGA.isIsInAppPurchased) {
            tvLoadingDGAAd.visibility = View.VISIBLE
        }
    }

    // Polls for an app-open ad up to 10 times before moving on
    private fun verifyAndDGGoToMainActivity() {
        // The first call comes 1000 ms after resume and each later one 500 ms after the previous,
        // so with no ad and no purchase the eleventh call, at about 6000 ms, gives up and opens
        // the main screen.
        triesDGA++;
        if ((triesDGA > 10) || AppControllerDGA.isIsInAppPurchased || AppControllerDGA.instance!!.isAdOpenAvailable()) {
            // A purchase wins over an available ad: a purchased user goes straight to the main
            // screen.
            if (!AppControllerDGA.isIsInAppPurchased && AppControllerDGA.instance!!.isAdOpenAvailable()) {
                // Finishing removes the splash from the back stack so Back from the ad screen does
                // not return here.
                finish();
                startActivity(Intent(this, AdScreenActivity::class.java));
                return
            }

            goToMainActivity()
        } else {
            // The no-argument Handler was created on the main thread, so each retry runs there.
            pollingDGHandler.postDelayed({ verifyAndDGGoToMainActivity() }, 500)
        }
    }

    /**
     * Reached from the poll and from the interstitial-closed hook; finishing keeps the splash out
     * of the back stack.
     */
    private fun goToMainActivity() {
        val mainActivityIntent = Intent(this, MainDGDGActivity::class.java)
        startActivity(mainActivityIntent)
        finish()
    }

    override fun onInterstitialAdClosed() {
        goToMainActivity()
    }

    /**
     * Only PURCHASED turns the ads-free preference and static flag on; any other state, such as
     * PENDING, turns both off, so the last purchase handled decides their value.
     */
    fun handleDGPurchase(purchase: Purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            dataDGSavingPrefs!!.setBooleanPrefValue(
                contextDG,
                AppControllerDGA.IS_ADS_FREE_VERSION,
                true
            )
            AppControllerDGA.isIsInAppPurchased = true

            // Play Billing expects purchases to be acknowledged; the result of the request is
            // ignored, so a failed acknowledgement is retried only on a later launch when this
            // check runs again.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                val ackPurchaseResult =
                    AcknowledgePurchaseResponseListener { billingResult: BillingResult? -> }
                myBillingDGClient.acknowledgePurchase(
                    acknowledgePurchaseParams.build(),
                    ackPurchaseResult
                )
            }
        } else {
            dataDGSavingPrefs!!.setBooleanPrefValue(
                contextDG,
                AppControllerDGA.IS_ADS_FREE_VERSION,
                false
            )
            AppControllerDGA.isIsInAppPurchased = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts one poll chain; onPause removes every pending callback, so chains do
        // not pile up across pause and resume.
        pollingDGHandler.postDelayed({ verifyAndDGGoToMainActivity() }, 1000)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the polling; the next resume starts it again.
        pollingDGHandler.removeCallbacksAndMessages(null)
    }
}
