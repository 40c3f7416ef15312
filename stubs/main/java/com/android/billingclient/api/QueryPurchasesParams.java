/*
 * Stand-in for the Play Billing client (no Play Store here: the served client only answers
 * "unavailable"). See README.md, Stand-ins.
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Accepts an unset type; the real build() throws when none was set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
