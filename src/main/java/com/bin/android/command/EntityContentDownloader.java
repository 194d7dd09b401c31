/*
 * Contract for fetching entity content that exposes its fully qualified interface name as
 * BEAN_NAME.
 */
package com.bin.android.command;

public interface EntityContentDownloader {

	static String BEAN_NAME = beanName();

	static String beanName() {
		return EntityContentDownloader.class.getName();
	}

	EntityContentDownloaderResponse execute(EntityContentDownloaderRequest request);
}
