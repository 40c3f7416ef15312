/*
 * Stand-in for the Play Billing client (no Play Store here: the served client only answers
 * "unavailable"). See README.md, Stand-ins.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
