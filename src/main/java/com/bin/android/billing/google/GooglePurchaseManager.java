package com.bin.android.billing.google;

import android.app.Activity;
import android.os.Handler;

import com.bin.android.command.UserSubscriberResponse;

public interface GooglePurchaseManager {
    String BEAN_NAME = "com.bin.android.billing.google.GooglePurchaseManager";

    enum GoogleStatusBillingSupported {
        SUPPORTED, NOT_SUPPORTED, UNKNOWN;
    };

    /**
     * UNKNOWN is the starting status and remains when a billing call does not answer in time.
     */
    enum GoogleStatusRequestPurchase {
        SUCCESS, FAILURE, UNKNOWN;
    };

    void init();

    void release();

    void registerUiListener(Handler t);

    void unregisterUiListener();

    void startPurchaseFlow(String userToken, String consumerToken);

    /**
     * Unlike the client method, takes no SKU name, so the SKU is not supplied by the caller.
     */
    GoogleBillingResponseRequestPurchase processRequestPurchase(Activity activity);

    GoogleBillingResponseBillingSupported processBillingSupported();

    boolean isInitFinished();

    /*
     * Updates the server with the latest information.
     */
    void processUpdateServer();

    /**
     * Updates existing user with latest purchase info.
     * @return The result of the transaction.
     */
    UserSubscriberResponse processUpdateServerPurchaseInfo();

    /**
     * Consume the last purchase.
     * The request is sent through Google Billing
     * @return The result of the transaction.
     */
    GoogleBillingSyncResponse processConsumePurchase();

    /**
     * Consume all previous purchases.
     * The request is sent through Google Billing
     * @return The result of the transaction.
     */
    GoogleBillingSyncResponse processConsumePriorPurchases();

    /**
     * Arguments match the fields of GoogleBillingResponseRequestPurchase delivered with
     * REQUEST_PURCHASE_COMPLETED.
     */
    void processPurchaseReceiptUpdate(String purchaseOrderId, String purchaseReceipt, String purchaseToken, int purchaseResponseCode);


}
