/*
 * Maps integer purchase state codes to named constants, each constant holding its own code.
 */
package com.bin.android.billing.google;

public enum GooglePurchaseState {

	PURCHASED (0),	
	CANCELED (1),
	REFUNDED (2),
	SUBSCRIPTION_EXPIRED (3),
	UNKNOWN (-1);

	private int code;

	private int getCode() {
		return code;
	}

	private void setCode(int code) {
		this.code = code;
	}	

	GooglePurchaseState(int code) {
		setCode(code);
	}

	/**
	 * Lookup PurchaseState code
	 * 
	 */
	public static GooglePurchaseState lookup(int code) {

		// Starts as UNKNOWN, so a code with no match, such as 7, leaves the loop and returns
		// UNKNOWN; -1 also yields UNKNOWN.
		GooglePurchaseState purchaseState = GooglePurchaseState.UNKNOWN;
		for (GooglePurchaseState current : GooglePurchaseState.values()) {
			if (code == current.getCode()) {
				purchaseState = current;
				break;
			}			
		}
		return purchaseState;
	}	

}
