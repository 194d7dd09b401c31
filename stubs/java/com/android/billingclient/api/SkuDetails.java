// Stand-in for Google Play Billing's SkuDetails: the details of one product, here only its sku and
// type, made by BillingClient.querySkuDetailsAsync for each asked sku.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
