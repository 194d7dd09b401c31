/*
 * Callback that receives the outcome of a FindVerificationDetailsTask when it completes.
 */
package com.bin.android.task;

public interface FindVerificationDetailsListener
{
	public void verificationDetailsSearchComplete(FindVerificationDetailsResult result);
}
