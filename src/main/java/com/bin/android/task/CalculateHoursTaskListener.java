/*
 * Callbacks that CalculateHoursTask calls on the UI thread for progress and for completion.
 */
package com.bin.android.task;

public interface CalculateHoursTaskListener {
    public void calculateHoursCompleted();
    public void calculateHoursProgressUpdate();
}
