// Stand-in for Google Play Billing's PurchaseHistoryRecord: one entry of the purchase history.
// The stand-in's history is always empty, so none is ever made outside this package.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String purchaseToken;

    PurchaseHistoryRecord(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
