/*
 * Carries the inputs of a subscription call: purchase state, activation code, device timestamp,
 * and purchase id, store id and receipt, plus Android preferences and context. Server URL, user,
 * timeouts and destination id come from BaseRequest. The subscriber builds its URL from those and
 * passes the whole request to UserMappingHelper to form the XML body.
 */
package com.bin.android.command;

import android.content.Context;
import android.content.SharedPreferences;

import com.bin.android.shared.UserSubscriptionPurchaseState;

public class UserSubscriberRequest extends BaseRequest {
  /**
   * Preferences and context are plain references held for the caller's use; this class never reads
   * them itself.
   */
  private SharedPreferences preferences;
  private Context context;
  private UserSubscriptionPurchaseState purchaseState;
  private String subscriptionPurchaseActivationCode;
  /**
   * Kept as a string; nothing here parses it or checks its format.
   */
  private String deviceTimestamp;
  private String purchaseId;
  private String purchaseStoreId;
  /**
   * Every field starts null and is only set through its setter.
   */
  private String purchaseReceipt;

  public SharedPreferences getPreferences() {
    return preferences;
  }
  public void setPreferences(SharedPreferences preferences) {
    this.preferences = preferences;
  }
  public Context getContext() {
    return context;
  }
  public void setContext(Context context) {
    this.context = context;
  }
  public UserSubscriptionPurchaseState getPurchaseState() {
    return purchaseState;
  }
  public void setPurchaseState(UserSubscriptionPurchaseState purchaseState) {
    this.purchaseState = purchaseState;
  }
  public String getSubscriptionPurchaseActivationCode() {
    return subscriptionPurchaseActivationCode;
  }
  public void setSubscriptionPurchaseActivationCode(String subscriptionPurchaseActivationCode) {
    this.subscriptionPurchaseActivationCode = subscriptionPurchaseActivationCode;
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
