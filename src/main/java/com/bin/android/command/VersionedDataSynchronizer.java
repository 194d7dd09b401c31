/*
 * Declares the versioned data sync command; ReferralDownloaderImpl looks it up under this
 * interface's fully qualified name.
 */
package com.bin.android.command;

public interface VersionedDataSynchronizer {
  public static final String BEAN_NAME = initBeanName();
  
  public static String initBeanName() {
    return VersionedDataSynchronizer.class.getName();
  }

  public VersionedDataSynchronizerResponse execute(VersionedDataSynchronizerRequest request);
}
