/*
 * Bundles the three inputs a referral download needs, namely server base URL, user and travel
 * destination id, each a plain string that stays null until set.
 */
package com.bin.android.task;

public class ReferralDownloaderTaskParms {
	private String serverUrl;
	private String user;
	private String travelDestinationId;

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
}
