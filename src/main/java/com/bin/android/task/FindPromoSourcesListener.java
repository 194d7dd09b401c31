package com.bin.android.task;

/**
 * Interface called on completion of FindPromoSources.
 *
 */
public interface FindPromoSourcesListener {

    /**
     * Called on the UI thread after an uncancelled run.
     */
    void promoSourcesSearchComplete(FindPromoSourcesResult result);
}
