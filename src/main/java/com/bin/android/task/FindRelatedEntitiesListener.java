package com.bin.android.task;

/**
 * Interface called on completion of FindRelatedEntities.
 *
 */
public interface FindRelatedEntitiesListener {

    /**
     * Called from onPostExecute on the UI thread. It is not called after cancellation.
     */
    void relatedEntitiesSearchComplete(FindRelatedEntitiesResult result);
}
