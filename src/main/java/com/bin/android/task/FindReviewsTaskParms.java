package com.bin.android.task;

/**
 * Parameters class used to hold the ID of the entity for which you require
 * review summaries, or the ID of a single review.
 */
public class FindReviewsTaskParms {

    /**
     * Set one id. entityId wins when both are set, and with neither the lookup reports failure.
     */
    private Long entityId;
    private Long reviewId;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getReviewId() {
        return reviewId;
    }

    public void setReviewId(Long reviewId) {
        this.reviewId = reviewId;
    }
}
