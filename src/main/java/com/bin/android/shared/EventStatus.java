/*
 * Three event status constants with no fields or behavior.
 */
package com.bin.android.shared;

public enum EventStatus {
	
	TEMP,
	CLOSED_TEMP,
	CLOSED
	
}
