/*
 * Contract for fetching the server's list of promo source versions. BEAN_NAME is the lookup key
 * built from the interface name.
 */
package com.bin.android.command;

public interface PromoSourceSynchronizer {
	String BEAN_NAME = PromoSourceSynchronizer.class.getName();
	
	public PromoSourceSynchronizerResponse execute(PromoSourceSynchronizerRequest request);
}
