package com.bin.android.command;

/**
 * Server url, user and travel destination shared by the command requests, plus the HTTP
 * socket and connection timeouts in milliseconds.
 */
public class BaseRequest {
	private String serverUrl;
	private String user;
	private String travelDestinationId;
	private int socketTimeout = 30000;
	private int connectionTimeout = 30000;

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

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}
}
