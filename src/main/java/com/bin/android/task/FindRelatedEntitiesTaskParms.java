/*
 * Wraps the RelatedEntitySearchCriteria that FindRelatedEntitiesTask passes unchanged to the DAO;
 * if it is left unset, the criteria stay null and are still passed.
 */
package com.bin.android.task;

import com.bin.android.shared.RelatedEntitySearchCriteria;

/**
 * Parameters class used to hold parameters when executing FindRelatedEntities.
 *
 */
public class FindRelatedEntitiesTaskParms {

    private RelatedEntitySearchCriteria searchCriteria;

    public RelatedEntitySearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(RelatedEntitySearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }
}
