/*
 * Callback that receives the outcome of a FindVerificationsTask when it completes.
 */
package com.bin.android.task;

public interface FindVerificationsListener
{
	public void verificationsSearchComplete(FindVerificationsResult result);
}
