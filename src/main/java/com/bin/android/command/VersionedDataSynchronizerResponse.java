/*
 * Holds a sync outcome. The status starts as UNKNOWN, and the parsed result is only set when the
 * server answered 200, so callers check the status before reading the result.
 */
package com.bin.android.command;

import com.bin.android.xml.VersionedDataMappingResult;

public class VersionedDataSynchronizerResponse {
  public enum SyncStatus {
    SUCCESS,
    FAILURE,
    UNKNOWN
  }

  private SyncStatus status = SyncStatus.UNKNOWN;
  private VersionedDataMappingResult result;

  public SyncStatus getStatus() {
    return status;
  }

  public void setStatus(SyncStatus status) {
    this.status = status;
  }

  public VersionedDataMappingResult getResult() {
    return result;
  }

  public void setResult(VersionedDataMappingResult result) {
    this.result = result;
  }


}
