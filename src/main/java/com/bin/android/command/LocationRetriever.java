/*
 * Contract for getting the device location, with a cancel call meant to stop an execute that is
 * still polling.
 */
package com.bin.android.command;

public interface LocationRetriever {
	String BEAN_NAME = LocationRetriever.class.getName();
	
	public LocationRetrieveResponse execute(LocationRetrieveRequest request);
	public void cancel();
}
