/*
 * Adds a data URL and a data version to the BaseRequest settings; the version is a boxed Long and
 * stays null until set.
 */
package com.bin.android.command;

public class VersionedDataSynchronizerRequest extends BaseRequest {
  private String dataUrl;
  private Long dataVersion;

  public String getDataUrl() {
    return dataUrl;
  }

  public void setDataUrl(String dataUrl) {
    this.dataUrl = dataUrl;
  }

  public Long getDataVersion() {
    return dataVersion;
  }

  public void setDataVersion(Long dataVersion) {
    this.dataVersion = dataVersion;
  }
}
