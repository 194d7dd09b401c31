/*
 * Carries the result of a promo source sync. The status reads UNKNOWN until a caller sets it, and
 * the list of PromoSourceSync entries stays null until it is set.
 */
package com.bin.android.command;

import com.bin.android.domain.PromoSourceSync;

import java.util.List;

public class PromoSourceSynchronizerResponse {
  public enum SyncStatus {
    SUCCESS,
    FAILURE,
    UNKNOWN
  }

  private SyncStatus status = SyncStatus.UNKNOWN;
  private List<PromoSourceSync> promoSourceSyncs;

  public SyncStatus getStatus() {
    return status;
  }

  public void setStatus(SyncStatus status) {
    this.status = status;
  }

  public List<PromoSourceSync> getPromoSourceSyncs() {
    return promoSourceSyncs;
  }

  public void setPromoSourceSyncs(List<PromoSourceSync> promoSourceSyncs) {
    this.promoSourceSyncs = promoSourceSyncs;
  }


}
