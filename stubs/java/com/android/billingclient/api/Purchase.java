// Stand-in for Google Play Billing's Purchase: a purchase made from its JSON receipt and signature.
// The order id and purchase token are read from the JSON's "orderId" and "purchaseToken"; the
// signature is taken but not checked. Only tests make one (see BillingClient.testPurchase).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }
}
