/*
 * Subscription request written under a UserSubscriptionRequestModel root, with messages as the
 * default namespace and the types prefix on its fields.
 * UserMappingHelper.mapToUserSubscriptionRequestModel sets each field from a requestor, setting
 * the purchase state only when one is given. It also attaches a token model filled from
 * SharedPreferences. Every field is an optional element, so any field left null is omitted when
 * written and comes back null when read.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "UserSubscriptionRequestModel", strict = false)
@NamespaceList({
        @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/messages"),
        @Namespace(prefix = "types", reference = "http://xml.vendor.example/travel-guide/1.0/types")
})
public class UserSubscriptionRequestModel {

    // Timestamp kept as the requestor's string; no format is enforced here.
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String deviceTimestamp;

    // Text form of the requestor's purchase state, produced with toString in UserMappingHelper. It
    // is null when no state was given.
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String subscriptionPurchaseState;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String subscriptionActivationCode;

    // A fresh token model is built for each request and filled from shared preferences by
    // UserMappingHelper. A null here would drop the tokens element from the output.
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private UserTokensModel userTokensModel;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String purchaseId;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String purchaseStoreId;

    // Receipt text is copied unchanged from the requestor; this class neither checks nor
    // transforms it.
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String purchaseReceipt;

    public UserTokensModel getUserTokensModel() {
        return userTokensModel;
    }

    public void setUserTokensModel(UserTokensModel userTokensModel) {
        this.userTokensModel = userTokensModel;
    }

    public String getSubscriptionPurchaseState() {
        return subscriptionPurchaseState;
    }

    // The parameter is named purchaseState, but it sets subscriptionPurchaseState, which
    // UserMappingHelper fills with the state's toString text.
    public void setSubscriptionPurchaseState(String purchaseState) {
        this.subscriptionPurchaseState = purchaseState;
    }

    public String getSubscriptionActivationCode() {
        return subscriptionActivationCode;
    }

    public void setSubscriptionActivationCode(String activationCode) {
        this.subscriptionActivationCode = activationCode;
    }

    public String getDeviceTimestamp() {
        return deviceTimestamp;
    }

    public void setDeviceTimestamp(String deviceTimestamp) {
        this.deviceTimestamp = deviceTimestamp;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseReceipt() {
        return purchaseReceipt;
    }

    public void setPurchaseReceipt(String purchaseReceipt) {
        this.purchaseReceipt = purchaseReceipt;
    }

    public String getPurchaseStoreId() {
        return purchaseStoreId;
    }

    public void setPurchaseStoreId(String purchaseStoreId) {
        this.purchaseStoreId = purchaseStoreId;
    }
}
