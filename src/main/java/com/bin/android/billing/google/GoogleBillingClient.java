package com.bin.android.billing.google;

import android.app.Activity;
import android.os.Handler;

/**
 * Blocking facade over the asynchronous billing client. init() must run before any process* call,
 * and connection and purchase outcomes arrive as messages on the registered Handler.
 */
public interface GoogleBillingClient {
    String BEAN_NAME = "com.bin.android.billing.google.GoogleBillingClient";

    void init();

    void release();

    void registerUiListener(Handler t);

    void unregisterUiListener();

    boolean isReady();

    GoogleBillingResponseRequestPurchase processRequestPurchase(String skuName, Activity activity);

    GoogleBillingResponseBillingSupported processBillingSupported();

    /**
     * Consume the last purchase.
     * The request is sent through Google Billing
     * @return The result of the transaction.
     */
    GoogleBillingSyncResponse processConsumePurchase();


    /**
     * Consume all the purchases
     * @return The result of the transaction.
     */
    GoogleBillingSyncResponse processConsumePriorPurchases();

}
