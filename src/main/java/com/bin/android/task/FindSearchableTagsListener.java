package com.bin.android.task;

/**
 * Interface called on completion of FindSearchableTags.
 *
 */
public interface FindSearchableTagsListener {

    /**
     * Called from onPostExecute on the UI thread. It is not called after cancellation.
     */
    void entitySearchableTagsFound(FindSearchableTagsResult result);
}
