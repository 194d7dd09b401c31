/*
 * Holds the status of a billing-supported check; processBillingSupported() in the client always
 * sets it to SUPPORTED.
 */
package com.bin.android.billing.google;

public class GoogleBillingResponseBillingSupported {
    private GooglePurchaseManager.GoogleStatusBillingSupported status;

    public GooglePurchaseManager.GoogleStatusBillingSupported getStatus() {
        return status;
    }

    public void setStatus(GooglePurchaseManager.GoogleStatusBillingSupported status) {
        this.status = status;
    }
}
