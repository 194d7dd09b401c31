/*
 * Result of a consume call. responseCode is set only when a single consume succeeds and stays null
 * otherwise; requestId is a boxed Long that may be null.
 */
package com.bin.android.billing.google;

public class GoogleBillingSyncResponse {
    private Long requestId;
    private GoogleResponseCode responseCode;

    public GoogleResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(GoogleResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }
}
