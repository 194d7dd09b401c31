/*
 * Carries the outcome of a purchase request: its status and library response code, plus order id,
 * receipt, token and numeric code when the purchase succeeds. It is Serializable so
 * onPurchasesUpdated can place it in a Message Bundle for the UI Handler. processRequestPurchase
 * returns one with no purchase data, only a status.
 */
package com.bin.android.billing.google;

import java.io.Serializable;

public class GoogleBillingResponseRequestPurchase implements Serializable {
    private GooglePurchaseManager.GoogleStatusRequestPurchase status;
    private GoogleResponseCode responseCode;

    // Data from the purchase
    private String purchaseOrderId;
    /**
     * Filled with the purchase's original JSON from the billing library.
     */
    private String purchaseReceipt;
    private String purchaseToken;
    /**
     * Set only on success, to the numeric value of responseCode; otherwise it keeps the int
     * default 0.
     */
    private int purchaseResponseCode;

    public GooglePurchaseManager.GoogleStatusRequestPurchase getStatus() {
        return status;
    }

    public void setStatus(GooglePurchaseManager.GoogleStatusRequestPurchase status) {
        this.status = status;
    }

    public GoogleResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(GoogleResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getPurchaseReceipt() {
        return purchaseReceipt;
    }

    public void setPurchaseReceipt(String purchaseReceipt) {
        this.purchaseReceipt = purchaseReceipt;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseResponseCode() {
        return purchaseResponseCode;
    }

    public void setPurchaseResponseCode(int purchaseResponseCode) {
        this.purchaseResponseCode = purchaseResponseCode;
    }
}
