/*
 * Holds a referral download status and the list of Referral objects returned.
 */
package com.bin.android.command;

import com.bin.android.domain.Referral;

import java.util.List;

public class ReferralDownloaderResponse {
  public enum Status {
    SUCCESS,
    FAILURE,
    UNKNOWN
  }

  /**
   * Starts as UNKNOWN until setStatus records SUCCESS or FAILURE.
   */
  private Status status = Status.UNKNOWN;
  private List<Referral> referrals;

  public void setStatus(Status status) {
    this.status = status;
  }

  public List<Referral> getReferrals() {
    return referrals;
  }

  public void setReferrals(List<Referral> referrals) {
    this.referrals = referrals;
  }
}
