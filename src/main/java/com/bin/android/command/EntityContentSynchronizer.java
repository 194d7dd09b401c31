/*
 * Contract for synchronizing entity content that exposes its fully qualified interface name as
 * BEAN_NAME.
 */
package com.bin.android.command;

public interface EntityContentSynchronizer {

	static String BEAN_NAME = beanName();

	static String beanName() {
		return EntityContentSynchronizer.class.getName();
	}

	EntityContentSynchronizerResponse execute(EntityContentSynchronizerRequest request);
}
