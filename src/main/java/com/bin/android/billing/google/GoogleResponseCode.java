package com.bin.android.billing.google;

/**
 * Google Play Billing response codes, as returned by BillingResult.getResponseCode().
 */
public enum GoogleResponseCode {

	RESULT_FEATURE_NOT_SUPPORTED (-2),
	RESULT_SERVICE_DISCONNECTED (-1),
	RESULT_OK (0),
	RESULT_USER_CANCELED (1),
	RESULT_SERVICE_UNAVAILABLE (2),
	RESULT_BILLING_UNAVAILABLE (3),
	RESULT_ITEM_UNAVAILABLE (4),
	RESULT_DEVELOPER_ERROR (5),
	RESULT_ERROR (6),
	RESULT_ITEM_ALREADY_OWNED (7),
	RESULT_ITEM_NOT_OWNED (8),
	// A code that no billing result carries.
	UNKNOWN (-99);

	private final int code;

	public int getCode() {
		return code;
	}

	GoogleResponseCode(int code) {
		this.code = code;
	}

	/**
	 * Lookup response code; codes with no match give UNKNOWN.
	 */
	public static GoogleResponseCode lookup(int code) {

		GoogleResponseCode responseCode = GoogleResponseCode.UNKNOWN;
		for (GoogleResponseCode current : GoogleResponseCode.values()) {
			if (code == current.getCode()) {
				responseCode = current;
				break;
			}
		}
		return responseCode;
	}

}
