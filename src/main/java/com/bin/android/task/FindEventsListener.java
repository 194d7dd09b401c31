package com.bin.android.task;

/**
 * Interface called on completion of FindEvents.
 *
 */
public interface FindEventsListener {

    /**
     * Called from onPostExecute on the UI thread. It is skipped when the task is cancelled.
     */
    void eventsSearchComplete(FindEventsResult result);
}
