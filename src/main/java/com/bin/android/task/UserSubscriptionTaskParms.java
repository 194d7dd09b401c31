/*
 * Plain holder for the inputs of one subscription request: server address, user, destination, the
 * preferences to update, purchase state, activation code, purchase id and receipt.
 */
package com.bin.android.task;

import android.content.SharedPreferences;

import com.bin.android.shared.UserSubscriptionPurchaseState;

/**
 * No field is checked or given a default, so any value left unset reaches the request as null.
 */
public class UserSubscriptionTaskParms {

	private String serverUrl;
	private String user;
	private String travelDestinationId;
	/**
	 * The same preferences object is copied into the request and later written by
	 * UserSubscriptionTask after a successful reply, so it must be set before the task runs.
	 */
	private SharedPreferences preferences;
	/**
	 * Passed to the request unchanged. When updating preferences, the task takes the new current
	 * state from the stored next state, not from this field.
	 */
	private UserSubscriptionPurchaseState purchaseState;
	private String subscriptionPurchaseActivationCode;
	private String purchaseId;
	private String purchaseReceipt;

	public UserSubscriptionTaskParms() {
		super();
	}

	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getTravelDestinationId() {
		return travelDestinationId;
	}
	public void setTravelDestinationId(String travelDestinationId) {
		this.travelDestinationId = travelDestinationId;
	}
	public SharedPreferences getPreferences() {
		return preferences;
	}
	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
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

}
