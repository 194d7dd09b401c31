/*
 * Pairs a user verification call status with the UserVerificationResult it produced, both set by
 * the caller.
 */
package com.bin.android.command;

import com.bin.android.shared.UserVerificationResult;

public class UserVerifierResponse {
  public enum Status {
    SUCCESS,
    FAILURE,
    UNKNOWN
  }

  /**
   * Defaults to UNKNOWN so getStatus is non-null before any outcome is recorded.
   */
  private Status status = Status.UNKNOWN;
  private UserVerificationResult verificationResult;

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public UserVerificationResult getVerificationResult() {
    return verificationResult;
  }

  public void setVerificationResult(UserVerificationResult verificationResult) {
    this.verificationResult = verificationResult;
  }
}
