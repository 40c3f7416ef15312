/*
 * Provides a shared base activity that connects to Google Play Billing, loads the prices of one
 * one-time product and one subscription, and turns purchase results into an ads-free flag that is
 * kept both in preferences and in a static field on AppControllerDGA. Billing calls chain
 * asynchronously: initPurchaseClient connects, then queries the in-app details, and only after
 * that succeeds queries the subscription details. handlePurchase and refreshPurchasesInfo update
 * the flags and then call the overridable setAdsVisibility hook. onCreate must run first because
 * contextDG and dataDGSavingPrefs, which the billing callbacks dereference with !!, are set there.
 * The rest supplies toasts, permission requests, time formatting, keyboard hiding, display-size
 * capture and empty recorder and ad callbacks for subclasses to override.
 */
package com.gg.screenrecorder.recordvideo.editor.vip

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.AppControllerDGA
import app.AppDGConfig
import app.DataDGSavingPrefs

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchasesParams

import helpers.MyDGAUtility

import java.text.ParseException
import java.util.concurrent.TimeUnit

import recorder.ControllerForegroundService

/**
 * Open base class that subclasses extend to inherit billing, ad and recorder callbacks, and
 * helpers; every callback from the two implemented interfaces is an empty default here.
 */
open class ParentDGActivity : AppCompatActivity(),
    AppControllerDGA.CustomAdMobInterstitialAdListener,
    ControllerForegroundService.HBRecorderDGAInterface {

    /**
     * Set to this activity in onCreate, so it is null before then; preferences, toasts and the
     * network check all read it.
     */
    var contextDG: Context? = null

    @JvmField
    var extras: Bundle? = null
    @JvmField
    var ivDGUpgrade: ImageView? = null

    var toast: Toast? = null

    var IS_REQUEST_IN_PROCESS = false
    var resourcesDG: Resources? = null

    /**
     * The three price strings stay empty until the matching details query succeeds, so
     * showPackages called earlier passes empty prices.
     */
    var monthlyPriceStr: String = ""
    var weeklyPriceStr: String = ""
    var lifeTimePriceStr: String=""

    var dataDGSavingPrefs: DataDGSavingPrefs? = null

    var fragmentDGManager: FragmentManager? = null

    var linearDGLayoutManager: LinearLayoutManager? = null
    /**
     * Both detail lists are null until initPurchaseClient replaces them with empty lists; query
     * results then replace them, and launchPurchaseFlow will not start while either is null or
     * empty.
     */
    var mySubscriptionsDetailsDGAList: List<ProductDetails>? = null
    var myInAppDetailsDGAList: List<ProductDetails>? = null
    var purchaseDGAUpdateListener: PurchasesUpdatedListener? = null

    var billingDGAClient: BillingClient? = null


    /**
     * Scans the running services and reports true when one has exactly the fully qualified class
     * name of ControllerForegroundService.
     */
    open val isControllerRunning: Boolean
        get() {
            val dgActivityManager =
                this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            for (serviceInfo in dgActivityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (ControllerForegroundService::class.java.name == serviceInfo.service.className) {
                    return true
                }
            }
            return false
        }

    /**
     * initPurchaseClient appends one product to each list on every call, so calling it twice puts
     * duplicate entries into later queries.
     */
    var lifeTimeProductsSKUs = ArrayList<QueryProductDetailsParams.Product>()
    var subscriptionSKUs = ArrayList<Product>()

    /**
     * Builds the billing client and starts the connection; prices and detail lists fill in later
     * through nested callbacks, not before this method returns.
     */
    fun initPurchaseClient() {
        mySubscriptionsDetailsDGAList = ArrayList()
        myInAppDetailsDGAList = ArrayList()
        purchaseDGAUpdateListener =
            PurchasesUpdatedListener { billingDGResult: BillingResult, purchasesList: List<Purchase>? ->
                if (billingDGResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                    for (purchase in purchasesList) {
                        // Passes only when the first product id is non-null and equals one of the
                        // two known ids; for example "remove_ads" is handled, and any other id is
                        // skipped.
                        if (!(purchase.products.get(0) == null || purchase.products.get(0) != "dga_screen_recorder_subscriptions" && purchase.products.get(
                                0
                            ) != "remove_ads")
                        ) {
                            handlePurchase(purchase)
                        }
                    }
                } else if (billingDGResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                } else {
                }
            }
        // The purchase listener must be set at build time, because launchPurchaseFlow results are
        // delivered only through it.
        billingDGAClient =
            BillingClient.newBuilder(this@ParentDGActivity).setListener(purchaseDGAUpdateListener!!)
                .enablePendingPurchases()
                .build()
        lifeTimeProductsSKUs.add(
            Product.newBuilder().setProductId("remove_ads")
                .setProductType(BillingClient.ProductType.INAPP).build()
        )
        subscriptionSKUs.add(
            Product.newBuilder().setProductId("dga_screen_recorder_subscriptions")
                .setProductType(BillingClient.ProductType.SUBS).build()
        )
        // Everything below runs only once setup reports OK; any other setup result leaves prices
        // empty and both detail lists empty.
        billingDGAClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingDGResult: BillingResult) {
                if (billingDGResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val params = QueryProductDetailsParams.newBuilder()
                        .setProductList(
                            lifeTimeProductsSKUs
                        )
                        .build()
                    // The subscription query is nested inside this callback, so if the in-app
                    // query fails the subscription prices are never loaded either.
                    billingDGAClient!!.queryProductDetailsAsync(
                        params
                    ) { responseCode: BillingResult, productDetailsList: List<ProductDetails> ->
                        if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                            myInAppDetailsDGAList = productDetailsList
                            // The price is read only when exactly one product comes back; with
                            // zero or several results, lifeTimePriceStr stays empty.
                            if (myInAppDetailsDGAList!!.size == 1) {
                                lifeTimePriceStr =
                                        myInAppDetailsDGAList!![0].oneTimePurchaseOfferDetails!!.formattedPrice

                            }
                            val params2 = QueryProductDetailsParams.newBuilder()
                                .setProductList(
                                    subscriptionSKUs
                                )
                                .build()
                            billingDGAClient!!.queryProductDetailsAsync(
                                params2
                            ) { responseCode2: BillingResult, subsProductDetailsList: List<ProductDetails> ->
                                if (responseCode2.responseCode == BillingClient.BillingResponseCode.OK) {
                                    mySubscriptionsDetailsDGAList = subsProductDetailsList
                                    if (mySubscriptionsDetailsDGAList!!.size == 1) {
                                        // Offer index 0 is read as the monthly price and index 1
                                        // as the weekly price, the same indexes launchPurchaseFlow
                                        // uses for packages 1 and 2.
                                        monthlyPriceStr =
                                            mySubscriptionsDetailsDGAList!![0].subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                                        weeklyPriceStr =
                                            mySubscriptionsDetailsDGAList!![0].subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
                                        val shouldShowPurchaseDialog = dataDGSavingPrefs!!.getBooleanPrefValue(contextDG, "shouldShowPurchaseDialog")
                                            // Shows the purchase dialog on its own only in
                                            // MainDGDGActivity, only when nothing is purchased
                                            // yet, and only when the stored preference allows it.
                                            if (!AppControllerDGA.isIsInAppPurchased && shouldShowPurchaseDialog && contextDG is MainDGDGActivity) {
                                                showPackages()
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Passes the cached prices to the dialog under fixed keys; each value is whatever the latest
     * successful query stored, or empty.
     */
    fun showPackages() {
        val args = Bundle()
        args.putString("monthlyPrice", monthlyPriceStr)
        args.putString("weeklyPrice", weeklyPriceStr)
        args.putString("lifeTimePrice", lifeTimePriceStr)
        MyDGAUtility.showPurchaseDGDialog(this@ParentDGActivity, args)
    }

    /**
     * A purchased state turns the ads-free flag on in both places and refreshes ads; any other
     * state, such as pending, turns both off, so when several purchases are handled in turn the
     * last one decides the final value.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            dataDGSavingPrefs!!.setBooleanPrefValue(contextDG, AppControllerDGA.IS_ADS_FREE_VERSION, true)
            AppControllerDGA.isIsInAppPurchased = true
            setAdsVisibility()
            // Acknowledgement happens only once per purchase; the callback calls setAdsVisibility
            // again whatever the result code.
            if (!purchase.isAcknowledged) {
                var acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                var acknowledgePurchaseResponseListener =
                    AcknowledgePurchaseResponseListener { billingDGResult: BillingResult -> setAdsVisibility() }
                billingDGAClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener
                )
            }
        } else {
            dataDGSavingPrefs!!.setBooleanPrefValue(contextDG, AppControllerDGA.IS_ADS_FREE_VERSION, false)
            AppControllerDGA.isIsInAppPurchased = false
        }
    }

    /**
     * Consumes every owned "remove_ads" purchase so it can be bought again; the consume results
     * are ignored, and neither the preference nor the static flag changes here.
     */
    fun consume(view: View?) {
        if (billingDGAClient != null) {
            billingDGAClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(
                    BillingClient.ProductType.INAPP
                ).build()
            ) { consumeBillingDGResult: BillingResult, purchasesList: List<Purchase> ->
                if (consumeBillingDGResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (purchase in purchasesList) {
                        if (!(purchase.products.get(0) == null || purchase.products.get(0) != "remove_ads")) {
                            val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            billingDGAClient!!.consumeAsync(
                                consumeParams
                            ) { responseCode: BillingResult, outToken: String -> }
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds entitlement from the owned purchases: the one-time product is checked first, and
     * the subscription only when that leaves the app without the ads-free flag.
     */
    fun refreshPurchasesInfo() {
        if (billingDGAClient != null) {
            billingDGAClient!!.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build()
            ) { billingResult: BillingResult, purchases: List<Purchase> ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    var isPurchased = false
                    for (purchase in purchases) {
                        if (purchase.products[0] != null && purchase.products[0] == "remove_ads") {
                            handlePurchase(purchase)
                            isPurchased = true
                        }
                    }
                    // Lifetime membership needs both a found "remove_ads" purchase and the
                    // ads-free flag that handlePurchase left; for example, a pending "remove_ads"
                    // sets isPurchased but handlePurchase cleared the flag, so this stores false.
                    dataDGSavingPrefs!!.setBooleanPrefValue(
                        contextDG,
                        AppControllerDGA.IS_LIFE_TIME_MEMBERSHIP,
                        isPurchased && dataDGSavingPrefs!!.getBooleanPrefValue(
                            contextDG,
                            AppControllerDGA.IS_ADS_FREE_VERSION
                        )
                    )
                    // Hides the upgrade icon only for lifetime members; subscribers still see it.
                    ivDGUpgrade?.visibility = if (dataDGSavingPrefs!!.getBooleanPrefValue(
                            contextDG,
                            AppControllerDGA.IS_LIFE_TIME_MEMBERSHIP
                        )
                    ) View.GONE else View.VISIBLE
                    // With no one-time product owned, the flags are cleared before the
                    // subscription check so that check starts from false.
                    if (!isPurchased) {
                        dataDGSavingPrefs!!.setBooleanPrefValue(contextDG, AppControllerDGA.IS_ADS_FREE_VERSION, false)
                        AppControllerDGA.isIsInAppPurchased = false
                    }
                    // Runs only when the one-time product did not grant ads-free; when it did,
                    // setAdsVisibility is reached only through handlePurchase.
                    if (!dataDGSavingPrefs!!.getBooleanPrefValue(contextDG, AppControllerDGA.IS_ADS_FREE_VERSION)) {
                        billingDGAClient!!.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS).build()
                        ) { billingPlusResult: BillingResult, purchasesList: List<Purchase> ->
                            if (billingPlusResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                var isPurchasedSubscriptions = false
                                for (purchase in purchasesList) {
                                    if (purchase.products[0] != null && purchase.products[0] == "dga_screen_recorder_subscriptions") {
                                        handlePurchase(purchase)
                                        isPurchasedSubscriptions = true
                                    }
                                }
                                // No subscription found means no entitlement at all, so both flags
                                // end up false before ads are refreshed.
                                if (!isPurchasedSubscriptions) {
                                    dataDGSavingPrefs!!.setBooleanPrefValue(contextDG, AppControllerDGA.IS_ADS_FREE_VERSION, false)
                                    AppControllerDGA.isIsInAppPurchased = false
                                }
                                setAdsVisibility()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty hook that subclasses override to show or hide ads after any entitlement change.
     */
    open fun setAdsVisibility() {
    }

    /**
     * Package 3 buys the one-time product, package 2 the weekly offer, and any other value the
     * monthly offer; for example, selectedPackage 1 gives offerIndex 0.
     */
    fun launchPurchaseFlow(selectedPackage: Int) {
        if (!mySubscriptionsDetailsDGAList.isNullOrEmpty() && !myInAppDetailsDGAList.isNullOrEmpty()) {
            // 2 = weekly offer, 3 = lifetime product, otherwise the monthly offer
            val offerIndex = if (selectedPackage == 2) 1 else 0
            val packageDetails: ProductDetails
            val offerToken: String
            if (selectedPackage == 3) {
                packageDetails = myInAppDetailsDGAList!![0]
                // One-time products carry no subscription offer, so an empty offer token is used.
                offerToken = ""
            } else {
                packageDetails = mySubscriptionsDetailsDGAList!![0]
                offerToken = packageDetails.subscriptionOfferDetails!![offerIndex].offerToken
            }
            val productList = listOf(
                ProductDetailsParams.newBuilder()
                    .setProductDetails(packageDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
            val params =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build()
            // The outcome reaches purchaseDGAUpdateListener, not this method.
            billingDGAClient!!.launchBillingFlow(this@ParentDGActivity, params)
        } else {
            // Shown when either details list has not loaded yet, for example before billing setup
            // finishes or after a failed query.
            showDGToast("Packages under Process", Toast.LENGTH_LONG, Gravity.CENTER)
        }
    }

    override fun onInterstitialAdClosed() {
        // override here
    }

    override fun onFBInterstitialAdClosed() {
        // override here
    }

    override fun onAdOpenClosed() {
        // override here
    }


    /**
     * Splits whole seconds into hours, minutes and seconds; 3725 gives 1, 2 and 5, so "01:02:05".
     * Hours are not capped, so 360000 gives "100:00:00".
     */
    fun formatSecondsToHMS(totalSecs: Long): String {
        val hours = totalSecs / 3600
        val minutes = totalSecs % 3600 / 60
        val seconds = totalSecs % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * The user's answer comes back through onRequestPermissionsResult with the same requestCode.
     */
    fun requestMemoryDGPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), requestCode
        )
    }


    /**
     * Requests both permissions in one dialog sequence; the results arrive together under one
     * requestCode.
     */
    fun requestMemoryDGAndCameraPermission(requestCode: Int) {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), requestCode
        )
    }

    /**
     * Sets the shared fields that later billing and toast code reads, so subclasses must call
     * super first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contextDG = this
        if (contextDG is MainDGDGActivity) {
            // The recorder interface is a single static slot, so only MainDGDGActivity takes it,
            // and the most recently created instance wins.
            ControllerForegroundService.hbRecorderDGAInterface = this
        }
        extras = intent.extras
        resourcesDG = this.resources
        dataDGSavingPrefs = DataDGSavingPrefs()
        fragmentDGManager = this.supportFragmentManager
    }

    override fun onResume() {
        super.onResume()
        // Display size is re-read on every resume, so AppDGConfig follows rotation changes made
        // while the activity was paused.
        val windowManager = this.getSystemService(WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        AppDGConfig.DEVICE_HEIGHT = size.y
        AppDGConfig.DEVICE_WIDTH = size.x
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Both resource helpers need onCreate to have run, because resourcesDG is set there.
     */
    fun getColorWithId(id: Int): Int {
        return resourcesDG!!.getColor(id)
    }

    fun getStringWithId(id: Int): String {
        return resourcesDG!!.getString(id)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up button closes this activity instead of navigating to a parent.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reports true only when an active network exists and is connected; having no network at all
     * gives false.
     */
    fun isDGNetworkAvailable(): Boolean {
        val connectivityManager =
            contextDG!!.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun showDGToast(message: String, length: Int, gravity: Int) {
        // Cancelling the previous toast keeps quick repeated messages from queuing; only the
        // latest one stays visible.
        if (toast != null) toast!!.cancel()
        toast = Toast.makeText(contextDG, message, length)
        toast!!.setGravity(gravity, 0, 0)
        toast!!.show()
    }

    /**
     * Same as the three-argument version, fixed to a long, centered toast.
     */
    fun showDGToast(message: String) {
        if (toast != null) toast!!.cancel()
        toast = Toast.makeText(contextDG, message, Toast.LENGTH_LONG)
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.show()
    }

    /**
     * Recorder callbacks are empty defaults; they fire only in the instance registered in
     * onCreate.
     */
    override fun HBRecorderDGAOnStart() {}

    override fun ScreenShotComplete() {

    }

    override fun ScreenShotError() {
    }

    override fun HBRecorderOnDGAComplete() {

    }

    override fun HBRecorderOnDGAError(errorCode: Int, reason: String) {

    }

    companion object {
        /**
         * Formats milliseconds as hours and leftover minutes, dropping seconds; 3,900,000 ms is 1
         * hour and 5 minutes, so "01:05".
         */
        @Throws(ParseException::class)
        fun formatTimeUnit(millis: Long): String {
            return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(
                        millis
                    )
                )
            )
        }

        /**
         * Hides the keyboard through the focused field's window token when that field is an
         * EditText; otherwise it sets the window to keep the soft input hidden.
         */
        fun hideDGKeyboard(activity: Activity, isDialog: Boolean, dialog: Dialog) {
            val dgInputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (isDialog) {
                var currentDGFocusedView = dialog.currentFocus
                // isAssignableFrom also matches subclasses of EditText, and a view without a
                // window token goes to the soft-input branch.
                if (currentDGFocusedView != null && currentDGFocusedView.windowToken != null && EditText::class.java.isAssignableFrom(
                        currentDGFocusedView.javaClass
                    )
                ) dgInputMethodManager.hideSoftInputFromWindow(currentDGFocusedView.windowToken, 0) else dialog.window!!.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                )
            } else {
                var currentDGFocusedView = activity.currentFocus
                if (currentDGFocusedView != null && currentDGFocusedView.windowToken != null && EditText::class.java.isAssignableFrom(
                        currentDGFocusedView.javaClass
                    )
                ) dgInputMethodManager.hideSoftInputFromWindow(currentDGFocusedView.windowToken, 0) else activity.window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                )
            }
        }
    }
}
