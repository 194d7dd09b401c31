package com.bin.android.command;

/**
 * The referral downloader synchronizes the referrals with the server.
 * The data is persisted to the local sqlite database.
 */
public interface ReferralDownloader {
  
  /**
   * Fully qualified interface name, used as the lookup key for ObjectFactory.getBean.
   */
  public static final String BEAN_NAME = initBeanName();
  
  public static String initBeanName() {
    return ReferralDownloader.class.getName();
  }

  public ReferralDownloaderResponse execute(ReferralDownloaderRequest request);
}
