package com.bin.android.task;

import com.bin.android.shared.PromotionSearchCriteria;

/**
 * Parameters class used to hold parameters when executing FindPromotions.
 *
 */
public class FindPromotionsTaskParms {

    /**
     * A null criteria is accepted. The task then searches with no entity id and no destination id.
     */
    private PromotionSearchCriteria searchCriteria;

    public PromotionSearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(PromotionSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }
}
