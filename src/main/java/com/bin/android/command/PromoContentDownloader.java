/*
 * Contract for downloading a promo's content archive. BEAN_NAME is the lookup key built from the
 * interface name.
 */
package com.bin.android.command;

public interface PromoContentDownloader {
	String BEAN_NAME = PromoContentDownloader.class.getName();
	
	public PromoContentDownloaderResponse execute(PromoContentDownloaderRequest request);
}
