/*
 * Adds a promo source id and a zip file directory and name to the BaseRequest settings. Each field
 * is null until its setter is called.
 */
package com.bin.android.command;

public class PromoContentDownloaderRequest extends BaseRequest {
	private Long promoSourceId;
	private String zipFileDirectory;
	private String zipFileName;

	public Long getPromoSourceId() {
		return promoSourceId;
	}

	public void setPromoSourceId(Long promoSourceId) {
		this.promoSourceId = promoSourceId;
	}

	public String getZipFileDirectory() {
		return zipFileDirectory;
	}

	public void setZipFileDirectory(String zipFileDirectory) {
		this.zipFileDirectory = zipFileDirectory;
	}

	public String getZipFileName() {
		return zipFileName;
	}

	public void setZipFileName(String zipFileName) {
		this.zipFileName = zipFileName;
	}
}
