/*
 * Reports the outcome of a user update; the status stays UNKNOWN until the processor sets it.
 */
package com.bin.android.command;

public class UserCRUDResponse {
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
