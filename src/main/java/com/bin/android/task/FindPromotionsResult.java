/*
 * Carries the outcome of a promotions lookup from FindPromotionsTask to its listener: a success
 * flag plus either a list of promotion summaries or a single promotion, depending on which branch
 * the task took.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntityPromoSummary;

import java.util.List;

/**
 * Result object containing the results of an FindPromotions request.
 *
 */
public class FindPromotionsResult {

    private boolean                     success;
    /**
     * Filled by the entity-id and fallback branches; it stays null when a single promotion was
     * looked up.
     */
    private List<EntityPromoSummary>    entityPromoSummaries;
    private EntityPromo                 entityPromo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<EntityPromoSummary> getEntityPromoSummaries() {
        return entityPromoSummaries;
    }

    public void setEntityPromoSummaries(List<EntityPromoSummary> entityPromoSummaries) {
        this.entityPromoSummaries = entityPromoSummaries;
    }

    public EntityPromo getEntityPromo() {
        return entityPromo;
    }

    public void setEntityPromo(EntityPromo entityPromo) {
        this.entityPromo = entityPromo;
    }
}
