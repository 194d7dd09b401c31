/*
 * Result of a promo source download. The status stays UNKNOWN until set to SUCCESS or FAILURE, and
 * promoSource holds the mapped object, left null when the request or the mapping fails.
 */
package com.bin.android.command;

import com.bin.android.domain.PromoSource;

public class PromoSourceDownloaderResponse {
	public enum DownloadStatus {
		SUCCESS, FAILURE, UNKNOWN
	}
	
	private DownloadStatus status;
	private PromoSource promoSource;
	
	public PromoSourceDownloaderResponse() {
		this.status = DownloadStatus.UNKNOWN;
	}

	public DownloadStatus getStatus() {
		return status;
	}
	public void setStatus(DownloadStatus status) {
		this.status = status;
	}
	public PromoSource getPromoSource() {
    	return promoSource;
    }
	public void setPromoSource(PromoSource promoSource) {
    	this.promoSource = promoSource;
    }	
}
