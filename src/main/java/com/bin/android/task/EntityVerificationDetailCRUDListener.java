/*
 * Callback that EntityVerificationDetailCRUDTask calls on the UI thread with its finished result.
 */
package com.bin.android.task;

public interface EntityVerificationDetailCRUDListener {
    public void verificationDetailCRUDActionCompleted(
            EntityVerificationDetailCRUDResult result);
}
