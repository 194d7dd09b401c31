/*
 * Contract for downloading one promo source description. BEAN_NAME is the lookup key built from
 * the interface name.
 */
package com.bin.android.command;

public interface PromoSourceDownloader {
	String BEAN_NAME = PromoSourceDownloader.class.getName();
	
	public PromoSourceDownloaderResponse execute(PromoSourceDownloaderRequest request);
}
