/*
 * Result of a user verification: the subscription period, a time check with its timestamp and
 * source, the current subscription status, purchase states for the current and next subscription,
 * an activation code, product details and a ResponseStatus. Each value arrives through its setter
 * and stays null otherwise.
 */
package com.bin.android.shared;

import com.bin.android.xml.ResponseStatus;

public class UserVerificationResult {

    private String userId;
    /**
     * Start and end times are raw Strings; nothing here parses them, so ordering them as text is
     * not ordering them in time.
     */
    private String subscriptionStartTime;
    private String subscriptionEndTime;
    /**
     * The time check keeps a timestamp String and a source String side by side; neither is
     * validated here.
     */
    private String timeCheckTimestamp;
    private String timeCheckSource;
    /**
     * Status of the subscription as it stands, separate from the two purchase-state fields that
     * follow.
     */
    private UserSubscriptionStatus currentSubscriptionStatus;
    /**
     * Both purchase-state fields share the UserSubscriptionPurchaseState type, one for the current
     * and one for the next subscription. Swapping the two setters would swap their meaning without
     * any compile error, since the type checker cannot tell them apart.
     */
    private UserSubscriptionPurchaseState currentSubscriptionPurchaseState;
    private UserSubscriptionPurchaseState nextSubscriptionPurchaseState;
    private String subscriptionActivationCode;
    /**
     * The product fields here (id, type, description and price) are all Strings, so the price has
     * no numeric type or currency and is not checked.
     */
    private String productId;
    private String productType;
    private String productDescription;
    private String productPrice;
    /**
     * Boxed Boolean with three states: true, false, or null when never set. Unboxing null into a
     * boolean throws NullPointerException, so test for null first.
     */
    private Boolean productConsumable;
    /**
     * Kept as a String, so using it as a number needs a parse, which throws NumberFormatException
     * on non-numeric text.
     */
    private String installSpaceMBNeeded;
    /**
     * Request-level ResponseStatus, held independently of the subscription and product fields
     * above.
     */
    private ResponseStatus responseStatus;

    public UserVerificationResult() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubscriptionStartTime() {
        return subscriptionStartTime;
    }

    public void setSubscriptionStartTime(String subscriptionStartTime) {
        this.subscriptionStartTime = subscriptionStartTime;
    }

    public String getSubscriptionEndTime() {
        return subscriptionEndTime;
    }

    public void setSubscriptionEndTime(String subscriptionEndTime) {
        this.subscriptionEndTime = subscriptionEndTime;
    }

    public String getTimeCheckTimestamp() {
        return timeCheckTimestamp;
    }

    public void setTimeCheckTimestamp(String timeCheckTimestamp) {
        this.timeCheckTimestamp = timeCheckTimestamp;
    }

    public String getTimeCheckSource() {
        return timeCheckSource;
    }

    public void setTimeCheckSource(String timeCheckSource) {
        this.timeCheckSource = timeCheckSource;
    }

    public UserSubscriptionStatus getCurrentSubscriptionStatus() {
        return currentSubscriptionStatus;
    }

    public void setCurrentSubscriptionStatus(UserSubscriptionStatus currentSubscriptionStatus) {
        this.currentSubscriptionStatus = currentSubscriptionStatus;
    }

    public UserSubscriptionPurchaseState getCurrentSubscriptionPurchaseState() {
        return currentSubscriptionPurchaseState;
    }

    public void setCurrentSubscriptionPurchaseState(UserSubscriptionPurchaseState currentSubscriptionPurchaseState) {
        this.currentSubscriptionPurchaseState = currentSubscriptionPurchaseState;
    }

    public UserSubscriptionPurchaseState getNextSubscriptionPurchaseState() {
        return nextSubscriptionPurchaseState;
    }

    public void setNextSubscriptionPurchaseState(UserSubscriptionPurchaseState nextSubscriptionPurchaseState) {
        this.nextSubscriptionPurchaseState = nextSubscriptionPurchaseState;
    }

    public String getSubscriptionActivationCode() {
        return subscriptionActivationCode;
    }

    public void setSubscriptionActivationCode(String subscriptionActivationCode) {
        this.subscriptionActivationCode = subscriptionActivationCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public Boolean getProductConsumable() {
        return productConsumable;
    }

    public void setProductConsumable(Boolean productConsumable) {
        this.productConsumable = productConsumable;
    }

    public String getInstallSpaceMBNeeded() {
        return installSpaceMBNeeded;
    }

    public void setInstallSpaceMBNeeded(String installSpaceMBNeeded) {
        this.installSpaceMBNeeded = installSpaceMBNeeded;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }
}
