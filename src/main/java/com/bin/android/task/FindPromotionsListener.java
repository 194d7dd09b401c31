package com.bin.android.task;

/**
 * Interface called on completion of FindPromotions.
 *
 */
public interface FindPromotionsListener {

    /**
     * The result holds either promo summaries or a single promo, never both.
     */
    void promotionsSearchComplete(FindPromotionsResult result);
}
