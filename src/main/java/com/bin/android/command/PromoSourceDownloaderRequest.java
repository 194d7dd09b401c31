/*
 * Request for one promo source. It adds the source id to the server, user, destination and timeout
 * settings inherited from BaseRequest.
 */
package com.bin.android.command;

public class PromoSourceDownloaderRequest extends BaseRequest {
	private Long promoSourceId;

	/** getters and setters **/
	public Long getPromoSourceId() {
		return promoSourceId;
	}

	public void setPromoSourceId(Long promoSourceId) {
    	this.promoSourceId = promoSourceId;
    }	
}
