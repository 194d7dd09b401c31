/*
 * Bundles a retrieved Location with a retrieval status and a StopWatch for timing the lookup.
 */
package com.bin.android.command;

import android.location.Location;

import com.bin.android.shared.LocationRetrieveStatus;
import com.bin.android.shared.StopWatch;

public class LocationRetrieveResponse {
	private Location location;
	private LocationRetrieveStatus status = LocationRetrieveStatus.UNKNOWN;
	/**
	 * Created along with the response, so getLocationTimer never returns null; there is no setter
	 * to replace it.
	 */
	private StopWatch locationTimer = new StopWatch();

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public LocationRetrieveStatus getStatus() {
		return status;
	}

	public void setStatus(LocationRetrieveStatus status) {
		this.status = status;
	}

	public StopWatch getLocationTimer() {
		return locationTimer;
	}
}
