/*
 * Stand-in for the Play Billing client (no Play Store here: the served client only answers
 * "unavailable"). See README.md, Stand-ins.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects at once and answers from what the store holds: nothing (unpaid) unless a test's own
 * call puts products in {@link #storeProducts} or purchases in {@link #storePurchases} (by product
 * type). Answers come on the main looper, as the real client's do. launchBillingFlow only records
 * the request in {@link #launchedFlows}; no purchase completes by itself.
 */
public class BillingClient {
    public static final List<ProductDetails> storeProducts = new ArrayList<>();
    public static final Map<String, List<Purchase>> storePurchases = new HashMap<>();
    public static final List<BillingFlowParams> launchedFlows = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always reports OK here, whereas the real client can report failures such as an
        // unavailable service.
        MAIN.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : storeProducts) {
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType))
                    found.add(details);
            }
        }
        MAIN.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> held = new ArrayList<>(storePurchases.getOrDefault(params.productType, new ArrayList<>()));
        MAIN.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), held));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = held(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = held(params.purchaseToken);
        for (List<Purchase> purchases : storePurchases.values()) purchases.remove(purchase);
        MAIN.post(() -> listener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedFlows.add(params);
        return result(BillingResponseCode.OK);
    }

    private static Purchase held(String token) {
        for (List<Purchase> purchases : storePurchases.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(token)) return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static class Builder {
        /**
         * The listener is dropped, so no purchase update ever arrives. The real client reports the
         * results of launched flows to it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    /**
     * Only three codes exist here, whereas Play Billing defines more, such as SERVICE_UNAVAILABLE
     * and ERROR.
     */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
