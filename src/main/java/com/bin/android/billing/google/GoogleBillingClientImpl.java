/*
 * Wraps the Play Billing client so callers can run billing steps as blocking calls that return
 * plain response objects. init() builds and connects the client, and it must run before the
 * process methods, because they reach the client through getBillingClient() without a null check.
 * Each asynchronous library callback is turned into a return value by waiting on a CountDownLatch
 * for up to 10 seconds. Connection changes and the final purchase result are not returned; they
 * are posted as Messages to the Handler set by registerUiListener(), with the action string under
 * MESSAGE_ACTION. The last purchase token and response code are read from the default shared
 * preferences when a purchase is consumed.
 */
package com.bin.android.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bin.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Besides implementing the billing contract, this object is the PurchasesUpdatedListener passed to
 * the builder in init(), so results of flows launched by processRequestPurchase arrive in
 * onPurchasesUpdated.
 */
public class GoogleBillingClientImpl implements PurchasesUpdatedListener, GoogleBillingClient {
    private final static String LOG_TAG = "com.bin.android.billing.google.GoogleBillingClientImpl";

    private BillingClient billingClient;
    private Context context;
    /**
     * While this is null, connection and purchase messages are built but dropped; register and
     * unregister set and clear it.
     */
    private Handler uiListener;
    private SharedPreferences prefs;

    public GoogleBillingClientImpl(Context context) {
        setContext(context);
    }

    // Takes the context as the first element
    public GoogleBillingClientImpl(Object[] dummy) {
        // A first element that is not a Context throws ClassCastException here.
        this((Context) dummy[0]);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private BillingClient getBillingClient() {
        return billingClient;
    }

    private void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    private Handler getUiListener() {
        return uiListener;
    }

    private void setUiListener(Handler uiListener) {
        this.uiListener = uiListener;
    }

    private SharedPreferences getPrefs() {
        // The preferences are loaded on first use from the stored context and then reused.
        if (prefs == null) {
            setPrefs(PreferenceManager.getDefaultSharedPreferences(getContext()));
        }
        return prefs;
    }

    private void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isReady() {
        // This is false both before init() has run (client still null) and while the client is not
        // connected.
        return getBillingClient() != null && getBillingClient().isReady();
    }

    @Override
    public void init() {
        Log.d(LOG_TAG, "init() - start");
        // Pending purchases are enabled, and this object receives purchase updates.
        setBillingClient(BillingClient.newBuilder(getContext())
                .enablePendingPurchases()
                .setListener(this).build());
        // startConnection returns at once; the outcome arrives later in one of the two callbacks
        // below.
        getBillingClient().startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
                Log.d(LOG_TAG, "billing client connected");
                if (getUiListener() != null) {
                    Message msg = new Message();
                    // The code in billingResponse is not checked, so this message goes out for any
                    // setup result.
                    msg.getData().putString(GoogleBillingConstants.MESSAGE_ACTION, GoogleBillingConstants.MESSAGE_CONNECTED_TO_BILLING_SERVICE);
                    getUiListener().sendMessage(msg);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(LOG_TAG, "billing client disconnected");
                if (getUiListener() != null) {
                    Message msg = new Message();
                    msg.getData().putString(GoogleBillingConstants.MESSAGE_ACTION, GoogleBillingConstants.MESSAGE_DISCONNECTED_FROM_BILLING_SERVICE);
                    getUiListener().sendMessage(msg);
                }
            }
        });
        Log.d(LOG_TAG, "init() - end");
    }

    @Override
    public void release() {
        Log.d(LOG_TAG, "release()");
        // The null check covers release() before init(); the client reference is kept, so
        // isReady() reports false afterwards.
        if (getBillingClient() != null) {
            if (getBillingClient().isReady()) {
                getBillingClient().endConnection();
            }
        }
    }

    @Override
    public void registerUiListener(Handler uiListener) {
        setUiListener(uiListener);
    }

    @Override
    public void unregisterUiListener() {
        setUiListener(null);
    }

    @Override
    public GoogleBillingResponseBillingSupported processBillingSupported() {
        GoogleBillingResponseBillingSupported response = new GoogleBillingResponseBillingSupported();
        // The status is always SUPPORTED; the billing service is not asked.
        response.setStatus(GooglePurchaseManager.GoogleStatusBillingSupported.SUPPORTED);
        return response;
    }

    @Override
    public GoogleBillingResponseRequestPurchase processRequestPurchase(String skuName, Activity activity) {
        Log.d(LOG_TAG, "processRequestPurchase() - start");
        GoogleBillingResponseRequestPurchase response = new GoogleBillingResponseRequestPurchase();
        // On the success path this stays UNKNOWN, because the purchase outcome comes later through
        // onPurchasesUpdated and the Handler.
        response.setStatus(GooglePurchaseManager.GoogleStatusRequestPurchase.UNKNOWN);

        if (!isReady()) {
            response.setStatus(GooglePurchaseManager.GoogleStatusRequestPurchase.FAILURE);
            Log.d(LOG_TAG, "processRequestPurchase() - billing client not ready");
        } else {
            Log.d(LOG_TAG, "processRequestPurchase() - billing client ready");

            List<String> skuList = new ArrayList<String>();
            skuList.add(skuName);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // Details are requested for just the one given SKU as an in-app product.
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            final CountDownLatch latch = new CountDownLatch(1);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (skuDetailsList == null
                                    || skuDetailsList.size() != 1) {
                                // Exactly one detail is required: for a SKU the store does not
                                // know, a null or empty list gives FAILURE, while a list of one
                                // launches the flow.
                                response.setStatus(GooglePurchaseManager.GoogleStatusRequestPurchase.FAILURE);
                                Log.d(LOG_TAG, "processRequestPurchase() - start billing flow - failed");
                                latch.countDown();
                            } else {
                                Log.d(LOG_TAG, "processRequestPurchase() - start billing flow - success");
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                // The purchase screen is launched from the caller's activity.
                                getBillingClient().launchBillingFlow(activity, flowParams);
                                latch.countDown();
                            }
                        }
                    });
            try {
                // The caller blocks until the callback counts down or 10000 ms pass, whichever
                // comes first.
                latch.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.d(LOG_TAG, "Latch await failed");
                // An interrupted wait reports FAILURE regardless of what the callback did.
                response.setStatus(GooglePurchaseManager.GoogleStatusRequestPurchase.FAILURE);
                e.printStackTrace();
            }
            Log.d(LOG_TAG, "processRequestPurchase() - start");
        }
        return response;
    }

    @Override
    public GoogleBillingSyncResponse processConsumePurchase() {
        Log.d(LOG_TAG, "processConsumePurchase() - start");
        final GoogleBillingSyncResponse response = new GoogleBillingSyncResponse();
        // Both values come from shared preferences, keyed by string resources, and are read once
        // here before any billing call.
        final String parmPurchaseToken = getParmPurchaseToken();
        final int parmPurchaseResponseCode = getParmPurchaseResponseCode();

        getBillingClient().queryPurchaseHistoryAsync(
                BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        System.out.println("test");
                    }

                }
        );
        // Consumption is attempted only for a stored OK code with a token; the default code -1
        // matches neither OK nor USER_CANCELED and falls to the last branch.
        if (parmPurchaseResponseCode == BillingClient.BillingResponseCode.OK
            && parmPurchaseToken != null) {
            final CountDownLatch latch = new CountDownLatch(1);
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(parmPurchaseToken)
                            .build();
            getBillingClient().consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(LOG_TAG, "processConsumePurchase() - purchase consumed successfully");
                        // The response code is set only on success, so a failed consume returns a
                        // response whose code is null.
                        response.setResponseCode(GoogleResponseCode.lookup(billingResult.getResponseCode()));
                    } else {
                        Log.d(LOG_TAG, "processConsumePurchase() - purchase consumption failed");
                    }
                    latch.countDown();
                }
            });
            try {
                // The wait is limited to 10000 ms; an interrupt is only printed and the response
                // is returned as it stands.
                latch.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (parmPurchaseResponseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(LOG_TAG, "processConsumePurchase() - purchase cancelled by user");
        } else {
            Log.d(LOG_TAG, "processConsumePurchase() - purchase errored out, response code ="+parmPurchaseResponseCode);
        }

        Log.d(LOG_TAG, "processConsumePurchase() - end");
        return response;
    }


    @Override
    public GoogleBillingSyncResponse processConsumePriorPurchases() {
        Log.d(LOG_TAG, "processConsumePreviousPurchases() - start");
        final GoogleBillingSyncResponse response = new GoogleBillingSyncResponse();
        // Consume every purchase found in the history
        final CountDownLatch latch = new CountDownLatch(1);
        // The history query covers in-app purchases only.
        getBillingClient().queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(
                    BillingResult billingResult,
                    List<PurchaseHistoryRecord> historyRecordList) {
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && historyRecordList != null && historyRecordList.size() > 0) {
                    // Every returned record is sent for consumption, one consumeAsync call per
                    // token.
                    for (PurchaseHistoryRecord purchase : historyRecordList) {
                        final String purchaseToken = purchase.getPurchaseToken();
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchaseToken)
                                        .build();
                        // Consume results are only logged and never stored in the returned
                        // response.
                        getBillingClient().consumeAsync(consumeParams, new ConsumeResponseListener() {
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                // Handle the success of the consume operation.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d(LOG_TAG, "processConsumePreviousPurchases() - purchase consumed successfully");
                                } else {
                                    Log.d(LOG_TAG, "processConsumePreviousPurchases() - purchase consumption failed");
                                }
                            }
                        });
                    }
                }
                // This runs after the consume requests are issued, not after they finish, and also
                // when the query fails or finds nothing, so the method never waits for consume
                // results.
                latch.countDown();
            }
        });
        try {
            latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d(LOG_TAG, "processConsumePreviousPurchases() - end");
        // The returned response never carries a response code.
        return response;
    }
    private String getParmPurchaseToken() {
        // Returns null when no token has been stored.
        String parmPurchaseToken = getPrefs().getString(getContext().getString(R.string.prefs_key_purch_token), null);
        return parmPurchaseToken;
    }

    private int getParmPurchaseResponseCode() {
        // Returns -1 when no code has been stored.
        int parmPurchaseResponseCode = getPrefs().getInt(getContext().getString(R.string.prefs_key_purch_response_code), -1);
        return parmPurchaseResponseCode;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(LOG_TAG, "onPurchasesUpdated() - start");
        GoogleBillingResponseRequestPurchase response = new GoogleBillingResponseRequestPurchase();

        // Success needs an OK result and exactly one purchase; a list of two purchases is treated
        // as a failure.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() == 1) {
            Log.d(LOG_TAG, "onPurchasesUpdated() - purchase success");

            Purchase purchase = purchases.get(0);
            response.setResponseCode(GoogleResponseCode.lookup(billingResult.getResponseCode()));
            response.setStatus(GooglePurchaseManager.GoogleStatusRequestPurchase.SUCCESS);
            response.setPurchaseOrderId(purchase.getOrderId());
            // The purchase's original JSON is kept as the receipt.
            response.setPurchaseReceipt(purchase.getOriginalJson());
            response.setPurchaseToken(purchase.getPurchaseToken());
            // The numeric code is copied so the receiver has it as a plain int.
            response.setPurchaseResponseCode(response.getResponseCode().getCode());
        } else {
            // With a null result, the response code stays null and only the FAILURE status is set.
            if (billingResult != null) {
                Log.d(LOG_TAG, "onPurchasesUpdated() - purchase failed, responseCode = " + billingResult.getResponseCode());
                response.setResponseCode(GoogleResponseCode.lookup(billingResult.getResponseCode()));
            }
            response.setStatus(GooglePurchaseManager.GoogleStatusRequestPurchase.FAILURE);
        }

        Message msg = new Message();
        msg.getData().putString(GoogleBillingConstants.MESSAGE_ACTION, GoogleBillingConstants.MESSAGE_REQUEST_PURCHASE_COMPLETED);
        // The response is placed in the Bundle as a Serializable, which is why that class
        // implements Serializable.
        msg.getData().putSerializable(GoogleBillingConstants.MESSAGE_DATA_REQUEST_PURCHASE_RESPONSE, response);
        // Without a registered Handler the purchase result is lost; nothing else records it.
        if (getUiListener() != null) {
            getUiListener().sendMessage(msg);
        }
        Log.d(LOG_TAG, "onPurchasesUpdated() - end");
    }
}
