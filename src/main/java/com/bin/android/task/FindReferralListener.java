package com.bin.android.task;

/**
 * Interface called on completion of FindReferral.
 *
 */
public interface FindReferralListener {

    /**
     * Called on the UI thread after the task finishes without being cancelled.
     */
    void referralSearchComplete(FindReferralResult result);
}
