/*
 * Outcomes of a location lookup: success variants, failures, cancellation and an unknown state.
 */
package com.bin.android.shared;

public enum LocationRetrieveStatus {
	
	SUCCESS,
	SUCCESS_GPS_USE_NOT_AUTHORIZED,
	SUCCESS_USED_LAST_LOCATION,
	FAILURE_GPS_NOT_ENABLED,
	FAILURE_TIMED_OUT,
	FAILURE,
	CANCELLED,
	UNKNOWN;

}
