/*
 * Result of a subscription query: a user id, start and end times as raw Strings, a
 * UserSubscriptionStatus and a ResponseStatus. Every field stays null until the code filling the
 * result calls its setter.
 */
package com.bin.android.shared;

import com.bin.android.xml.ResponseStatus;

public class UserSubscriptionResult {

    private String userId;
    /**
     * The times are kept as the Strings received, with no parsing or format check, so comparing
     * two of them compares text, not points in time.
     */
    private String subscriptionStartTime;
    private String subscriptionEndTime;
    private UserSubscriptionStatus subscriptionStatus;
    /**
     * A request-level status from the xml package, held apart from the subscription status so
     * either can be set without the other.
     */
    private ResponseStatus responseStatus;

    public UserSubscriptionResult() {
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

    public UserSubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(UserSubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }
}
