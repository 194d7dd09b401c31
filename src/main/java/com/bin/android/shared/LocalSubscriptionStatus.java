package com.bin.android.shared;

/**
 * Enumeration containing the status of the local subscription.
 */
public enum LocalSubscriptionStatus {
	/**
	 * NOT_INITIALIZED is its own state, separate from EXPIRED.
	 */
	CURRENT,
	EXPIRED,
	NOT_INITIALIZED;
}
