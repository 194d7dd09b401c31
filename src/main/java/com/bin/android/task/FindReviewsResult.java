/*
 * Result of a review lookup: a success flag defaulting to false and a list of ReviewSummary items,
 * whose concrete subclasses supply the descriptions.
 */
package com.bin.android.task;

import com.bin.android.domain.ReviewSummary;

import java.util.List;

public class FindReviewsResult {
    private boolean success;
    private List<ReviewSummary> reviews;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ReviewSummary> getReviews() {
        return reviews;
    }

    public void setReviews(List<ReviewSummary> reviews) {
        this.reviews = reviews;
    }
}
