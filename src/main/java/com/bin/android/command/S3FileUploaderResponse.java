/*
 * Holds only an upload status, which starts as UNKNOWN until the caller sets SUCCESS or FAILURE.
 */
package com.bin.android.command;

public class S3FileUploaderResponse {
  public enum UploadStatus {
    SUCCESS,
    FAILURE,
    UNKNOWN
  }

  private UploadStatus status = UploadStatus.UNKNOWN;

  public UploadStatus getStatus() {
    return status;
  }

  public void setStatus(UploadStatus status) {
    this.status = status;
  }
}
