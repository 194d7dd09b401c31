/*
 * Result of a related-entity lookup: a success flag defaulting to false and a list of
 * EntitySummary items, null until set.
 */
package com.bin.android.task;

import com.bin.android.domain.EntitySummary;

import java.util.List;

public class FindRelatedEntitiesResult {
    private boolean success;
    private List<EntitySummary> entities;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<EntitySummary> getEntities() {
        return entities;
    }

    public void setEntities(List<EntitySummary> entities) {
        this.entities = entities;
    }
}
