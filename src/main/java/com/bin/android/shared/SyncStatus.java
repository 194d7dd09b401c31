/*
 * Whether an item is synchronized, not synchronized, or has no status.
 */
package com.bin.android.shared;

public enum SyncStatus {

	SYNCED,
	NOT_SYNCED,
	NONE;
	
}
