/*
 * Holds the single EntitySearchableTagSearchCriteria that FindSearchableTagsTask forwards
 * unchecked to the DAO; if it is never set, it stays null and is forwarded as null.
 */
package com.bin.android.task;

import com.bin.android.shared.EntitySearchableTagSearchCriteria;

/**
 * Parameters class used to hold parameters when executing FindSearchableTags.
 *
 */
public class FindSearchableTagsTaskParms {

    private EntitySearchableTagSearchCriteria searchCriteria;

    public EntitySearchableTagSearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(EntitySearchableTagSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }
}
