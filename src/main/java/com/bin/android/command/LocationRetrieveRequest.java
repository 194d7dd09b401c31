/*
 * Holds the settings LocationRetrieverImpl reads when it looks for a GPS fix, with defaults for
 * the accuracy limit and polling timings.
 */
package com.bin.android.command;

import android.content.Context;

public class LocationRetrieveRequest {
	private Context context;
	/**
	 * Largest acceptable Location accuracy radius, in meters. A fix that reports a larger radius,
	 * or no accuracy at all, is ignored.
	 */
	private float targetAccuracy = 50;
	private int stalenessTimeout = 10000;  
	/**
	 * When false, execute returns SUCCESS_GPS_USE_NOT_AUTHORIZED without touching GPS, unless test
	 * locations are enabled in preferences.
	 */
	private boolean gpsUseAuthorized;
	/**
	 * Total polling budget in milliseconds, compared against System.currentTimeMillis differences.
	 * The retriever times out on the first check after more than this has passed.
	 */
	private int maxTimeToWait = 20000;
	/**
	 * Pause passed to Helper.wait before each check of the latest fix.
	 */
	private int waitTimeInterval = 2000;
	
	public int getMaxTimeToWait() {
		return maxTimeToWait;
	}
	public void setMaxTimeToWait(int maxTimeToWait) {
		this.maxTimeToWait = maxTimeToWait;
	}
	public int getWaitTimeInterval() {
		return waitTimeInterval;
	}
	public void setWaitTimeInterval(int waitTimeInterval) {
		this.waitTimeInterval = waitTimeInterval;
	}
	public Context getContext() {
    	return context;
    }
	public void setContext(Context context) {
    	this.context = context;
    }
	public float getTargetAccuracy() {
		return targetAccuracy;
	}
	public void setTargetAccuracy(float targetAccuracy) {
		this.targetAccuracy = targetAccuracy;
	}
	public int getStalenessTimeout() {
		return stalenessTimeout;
	}
	public void setStalenessTimeout(int stalenessTimeout) {
		this.stalenessTimeout = stalenessTimeout;
	}
	public boolean isGpsUseAuthorized() {
    	return gpsUseAuthorized;
    }
	public void setGpsUseAuthorized(boolean gpsUseAuthorized) {
    	this.gpsUseAuthorized = gpsUseAuthorized;
    }
}
