/*
 * Carries a single device token String, null until set.
 */
package com.bin.android.domain;

public class User {

	private String deviceToken;

	public User() {
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
