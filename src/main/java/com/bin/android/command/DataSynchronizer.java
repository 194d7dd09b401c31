/*
 * Contract for a cancellable sync command that exposes its fully qualified interface name as
 * BEAN_NAME.
 */
package com.bin.android.command;

public interface DataSynchronizer {

	static String BEAN_NAME = beanName();

	static String beanName() {
		return DataSynchronizer.class.getName();
	}

	public DataSynchronizerResponse execute(DataSynchronizerRequest request);
	
	public boolean cancel();
}
