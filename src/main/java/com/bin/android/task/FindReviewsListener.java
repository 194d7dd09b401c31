package com.bin.android.task;

/**
 * Interface called on completion of FindReviews.
 * 
 */
public interface FindReviewsListener {

    /**
     * Called from onPostExecute on the UI thread. It is not called after cancellation.
     */
    void reviewsFound(FindReviewsResult result);
}
