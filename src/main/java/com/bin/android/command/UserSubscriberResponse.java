/*
 * Pairs a subscription call status with the UserSubscriptionResult it produced, both set by the
 * caller.
 */
package com.bin.android.command;

import com.bin.android.shared.UserSubscriptionResult;

public class UserSubscriberResponse {
  public enum Status {
    SUCCESS,
    FAILURE,
    UNKNOWN
  }

  /**
   * Defaults to UNKNOWN so getStatus is non-null before any outcome is recorded.
   */
  private Status status = Status.UNKNOWN;
  private UserSubscriptionResult subscriptionResult;

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public UserSubscriptionResult getSubscriptionResult() {
    return subscriptionResult;
  }

  public void setSubscriptionResult(UserSubscriptionResult subscriptionResult) {
    this.subscriptionResult = subscriptionResult;
  }
}
