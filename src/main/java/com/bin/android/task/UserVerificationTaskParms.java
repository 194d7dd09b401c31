/*
 * Bundles the inputs for a user verification task: server URL, user, travel destination id and
 * store id as strings, plus a SharedPreferences handle the task can read or write. Each field is
 * null until its setter runs, and the preferences object is held by reference, so edits made
 * through it reach the shared store.
 */
package com.bin.android.task;

import android.content.SharedPreferences;

public class UserVerificationTaskParms {
	private String serverUrl;
	private String user;
	private String travelDestinationId;
	private String storeId;
	private SharedPreferences preferences;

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

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}
}
