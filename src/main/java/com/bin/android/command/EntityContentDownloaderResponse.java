/*
 * Result of a content download: a status starting as UNKNOWN and, after a successful download, the
 * zip file that was written. EntityContentDownloaderImpl sets FAILURE without a file otherwise.
 */
package com.bin.android.command;

import java.io.File;

public class EntityContentDownloaderResponse {

	private ContentDownloadStatus status = ContentDownloadStatus.UNKNOWN;

	private File zipFile;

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


	public enum ContentDownloadStatus {
		SUCCESS,
		FAILURE,
		UNKNOWN;
	}
}
