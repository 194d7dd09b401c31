/*
 * Result of a promo content download. The status stays UNKNOWN until the downloader sets SUCCESS
 * or FAILURE, and the zip file is set only on a completed success.
 */
package com.bin.android.command;

import java.io.File;

public class PromoContentDownloaderResponse {
	public enum ContentDownloadStatus {
		SUCCESS, FAILURE, UNKNOWN
	}
	
	private ContentDownloadStatus status;
	private File zipFile;
	
	public PromoContentDownloaderResponse() {
		this.status = ContentDownloadStatus.UNKNOWN;
	}

	public ContentDownloadStatus getStatus() {
		return status;
	}
	public void setStatus(ContentDownloadStatus status) {
		this.status = status;
	}
	public File getZipFile() {
    	return zipFile;
    }
	public void setZipFile(File zipFile) {
    	this.zipFile = zipFile;
    }	
}
