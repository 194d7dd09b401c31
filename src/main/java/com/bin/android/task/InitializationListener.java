/*
 * Callback through which an InitializationResult is delivered to a listener.
 */
package com.bin.android.task;

public interface InitializationListener
{
	public void initializationComplete(InitializationResult result);
}
