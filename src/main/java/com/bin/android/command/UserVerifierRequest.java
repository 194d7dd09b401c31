/*
 * Carries the device details of a verification call: timestamp, store id, platform id and device
 * info, plus Android preferences and context. These sit on top of BaseRequest's server URL, user,
 * timeouts and destination id. The verifier passes the whole request to UserMappingHelper to build
 * its XML body.
 */
package com.bin.android.command;

import android.content.Context;
import android.content.SharedPreferences;

public class UserVerifierRequest extends BaseRequest {
  private SharedPreferences preferences;
  private Context context;
  /**
   * Held as a string with no parsing or format check here; every field is null until it is set.
   */
  private String deviceTimestamp;
  private String storeId;
  private String platformId;
  private String deviceInfo;
  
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
  public String getDeviceTimestamp() {
    return deviceTimestamp;
  }
  public void setDeviceTimestamp(String deviceTimestamp) {
    this.deviceTimestamp = deviceTimestamp;
  }
  public String getStoreId() {
    return storeId;
  }
  public void setStoreId(String storeId) {
    this.storeId = storeId;
  }
  public String getPlatformId() {
    return platformId;
  }
  public void setPlatformId(String platformId) {
    this.platformId = platformId;
  }
  public String getDeviceInfo() {
    return deviceInfo;
  }
  public void setDeviceInfo(String deviceInfo) {
    this.deviceInfo = deviceInfo;
  }
  
}
