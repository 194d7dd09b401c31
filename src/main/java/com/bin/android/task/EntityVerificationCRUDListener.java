/*
 * Callback that EntityVerificationCRUDTask calls on the UI thread with its finished result.
 */
package com.bin.android.task;

public interface EntityVerificationCRUDListener {
    public void verificationCRUDActionCompleted(
            EntityVerificationCRUDResult result);
}
