/*
 * Tests of the purchase dialog and the billing wiring of the main screen. BillingClient carries
 * static lists that the tests use. storeProducts and storePurchases are filled before the screen
 * starts and serve as what the store sells and what the user already holds. launchedFlows records
 * each billing flow the app starts. Assertions then follow prices into the dialog, the chosen
 * offer into the launched flow, and held purchases into the stored flags and the visibility of ads
 * and the upgrade button.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppControllerDGA;
import app.DataDGSavingPrefs;
import helpers.PurchaseDGDialog;
import host.Host;

public class PurchaseTest extends AppTest {

    private void storeSellsBoth() throws JSONException {
        // The product JSON is parsed by ProductDetails. One one-time product sells at $9.99. One
        // subscription has two offers whose tokens are monthly and weekly, priced $2.99 and $0.99.
        BillingClient.storeProducts.add(new ProductDetails("{productId: remove_ads, type: inapp, oneTimePurchaseOfferDetails: {formattedPrice: '$9.99'}}"));
        BillingClient.storeProducts.add(new ProductDetails("{productId: dga_screen_recorder_subscriptions, type: subs, subscriptionOfferDetails: ["
                + "{offerIdToken: monthly, pricingPhases: [{formattedPrice: '$2.99'}]}, {offerIdToken: weekly, pricingPhases: [{formattedPrice: '$0.99'}]}]}"));
    }

    private Purchase held(String productType, String product) throws JSONException {
        // The purchase token is built from the product id, and purchaseState 0 is the state these
        // tests hold. The purchase is filed under its product type, so a query for that type
        // returns it.
        Purchase purchase = new Purchase("{productIds: [" + product + "], purchaseToken: token-" + product + ", purchaseState: 0}", "");
        BillingClient.storePurchases.computeIfAbsent(productType, type -> new ArrayList<>()).add(purchase);
        return purchase;
    }

    private PurchaseDGDialog dialog(MainDGDGActivity main) {
        // The dialog fragment is looked up by its tag and is null while it is not shown.
        return (PurchaseDGDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void dialogOpensByItselfWithTheStorePricesAndLaunchesTheChosenOffer() throws JSONException {
        storeSellsBoth();
        MainDGDGActivity main = mainScreen();
        PurchaseDGDialog dialog = dialog(main);
        View view = dialog.getView();
        // Each option label gets a newline and the formatted price of the matching product.
        // Package 3 is selected by default.
        assertEquals("Monthly\n$2.99", ((TextView) view.findViewById(R.id.tvMonthly)).getText().toString());
        assertEquals("Lifetime\n$9.99", ((TextView) view.findViewById(R.id.tvLifeTime)).getText().toString());
        assertEquals(3, dialog.getSelectedPackage());
        view.findViewById(R.id.tvWeekly).performClick();
        // Choosing Weekly and pressing purchase must launch the subscription product with the
        // weekly offer token.
        tap(view.findViewById(R.id.purchaseButton));
        BillingFlowParams.ProductDetailsParams offer = BillingClient.launchedFlows.get(0).getProductDetailsParamsList().get(0);
        assertEquals("dga_screen_recorder_subscriptions", offer.getProductDetails().getProductId());
        assertEquals("weekly", offer.getOfferToken());

        // Package 3 launches the one-time product with an empty offer token. Launching a flow
        // alone buys nothing, so storePurchases stays empty.
        main.launchPurchaseFlow(3);
        offer = BillingClient.launchedFlows.get(1).getProductDetailsParamsList().get(0);
        assertEquals("remove_ads", offer.getProductDetails().getProductId());
        assertEquals("", offer.getOfferToken());
        assertTrue(BillingClient.storePurchases.isEmpty());
    }

    @Test
    public void withoutProductsTheUpgradeButtonSaysPackagesAreUnderProcessAndDontShowIsSaved() {
        MainDGDGActivity main = mainScreen();
        // With no products loaded the dialog does not open by itself. The upgrade icon opens it
        // after a 100 ms advance.
        assertEquals(null, dialog(main));
        main.ivDGUpgrade.performClick();
        Host.runFor(java.time.Duration.ofMillis(100));
        View view = dialog(main).getView();
        ((CheckBox) view.findViewById(R.id.cbDontShow)).setChecked(true);
        // With Don't show checked and no products, purchase shows a toast and launches no flow.
        // The don't-show choice is still stored as false under shouldShowPurchaseDialog.
        view.findViewById(R.id.purchaseButton).performClick();
        assertEquals("Packages under Process", ShadowToast.getTextOfLatestToast());
        assertTrue(BillingClient.launchedFlows.isEmpty());
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, "shouldShowPurchaseDialog"));
    }

    @Test
    public void aReportedSubscriptionRemovesAdsAndIsAcknowledgedButKeepsTheUpgradeButton() throws JSONException {
        MainDGDGActivity main = mainScreen();
        Purchase purchase = held(BillingClient.ProductType.SUBS, "dga_screen_recorder_subscriptions");
        // A subscription reported as OK through the update listener sets both purchase flags and
        // gets acknowledged. It hides the ad menu item, the upgrade menu item and the banner, yet
        // the upgrade icon stays visible.
        main.getPurchaseDGAUpdateListener().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
        Host.runFor(java.time.Duration.ofMillis(100));
        assertTrue(AppControllerDGA.isIsInAppPurchased());
        assertTrue(new DataDGSavingPrefs().getBooleanPrefValue(app, AppControllerDGA.Companion.getIS_ADS_FREE_VERSION()));
        assertTrue(purchase.isAcknowledged());
        assertFalse(main.nav_MenuDG.findItem(R.id.ad1).isVisible());
        assertFalse(main.nav_MenuDG.findItem(R.id.actionUpgrade).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, main.ivDGUpgrade.getVisibility());
    }

    @Test
    public void aHeldLifetimePurchaseHidesTheUpgradeButtonOnResume() throws JSONException {
        // The purchase is held before the screen starts, so the purchase check made while the
        // screen starts finds it. A lifetime purchase also stores the lifetime flag and hides the
        // upgrade icon.
        held(BillingClient.ProductType.INAPP, "remove_ads");
        MainDGDGActivity main = mainScreen();
        assertTrue(AppControllerDGA.isIsInAppPurchased());
        assertTrue(new DataDGSavingPrefs().getBooleanPrefValue(app, AppControllerDGA.IS_LIFE_TIME_MEMBERSHIP));
        assertEquals(View.GONE, main.ivDGUpgrade.getVisibility());
    }

    @Test
    public void theSplashCheckClearsAStoredPurchaseThatTheStoreNoLongerHolds() {
        // Both purchase flags claim a purchase, but the store holds none. Within 300 ms the splash
        // check clears the static flag and the stored flag.
        new DataDGSavingPrefs().setBooleanPrefValue(app, AppControllerDGA.Companion.getIS_ADS_FREE_VERSION(), true);
        AppControllerDGA.setIsInAppPurchased(true);
        Robolectric.buildActivity(SplashDGAScreen.class).setup();
        Host.runFor(java.time.Duration.ofMillis(300));
        assertFalse(AppControllerDGA.isIsInAppPurchased());
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, AppControllerDGA.Companion.getIS_ADS_FREE_VERSION()));
    }
}
