/*
 * Fetches review summaries in the background, either all of them for an entity or one by review
 * id, and delivers them to a FindReviewsListener. The task is executed with one
 * FindReviewsTaskParms, and doInBackground queries TravelGuideDao and reports a list in both
 * cases, so listeners handle them the same way. onPostExecute calls the listener on the UI thread.
 * Completion and cancellation clear the listener and Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.ReviewSummary;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * FindReviews Task which retrieves the reviews for an entity or a single
 * review by id.
 * 
 */
public class FindReviewsTask extends AsyncTask<FindReviewsTaskParms, Void, FindReviewsResult> {

    private FindReviewsListener  listener;
    private Context              context;

    public FindReviewsTask(FindReviewsListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindReviewsListener getListener() {
        return listener;
    }

    private void setListener(FindReviewsListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindReviewsResult doInBackground(FindReviewsTaskParms... params) {
        FindReviewsResult result = new FindReviewsResult();
        result.setSuccess(false);
        if (params != null && params.length == 1) {
            FindReviewsTaskParms parms = params[0];
            TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{getContext()});
            // The entity id takes precedence: if both ids are set, the review id is ignored.
            if (parms.getEntityId() != null) {
                result.setReviews(service.findReviewSummariesByEntity(parms.getEntityId()));
                result.setSuccess(true);
            } else if (parms.getReviewId() != null) {
                ReviewSummary review = service.findReviewSummary(parms.getReviewId());
                // The single summary is wrapped in a one-element list so the result has the same
                // shape as in the by-entity branch.
                List<ReviewSummary> reviews = new ArrayList<>();
                reviews.add(review);
                result.setReviews(reviews);
                result.setSuccess(true);
            }
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected void onPostExecute(FindReviewsResult result) {
        if (getListener() != null) {
            getListener().reviewsFound(result);
        }
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}
