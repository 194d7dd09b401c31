/*
 * Callback that receives the retrieval status and the location found by GetCurrentLocationTask.
 */
package com.bin.android.task;

import android.location.Location;

import com.bin.android.shared.LocationRetrieveStatus;

public interface GetCurrentLocationListener
{
	public void getCurrentLocationComplete(LocationRetrieveStatus status, Location location);
}
