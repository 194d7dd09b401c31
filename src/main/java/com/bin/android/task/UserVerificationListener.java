/*
 * Callback that receives the verification result, which may be null, when the task completes.
 */
package com.bin.android.task;

import com.bin.android.shared.UserVerificationResult;

public interface UserVerificationListener {

	public void userVerificationFinished(UserVerificationResult result);

}
