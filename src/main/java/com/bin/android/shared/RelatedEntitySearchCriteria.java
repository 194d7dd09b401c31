/*
 * Serializable filters for a related-entity search: entity, parent and related ids plus a list of
 * business status ids. The list can be replaced with setBusinessStatusIds or grown one id at a
 * time with addBusinessStatusId, which creates it on first use.
 */
package com.bin.android.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelatedEntitySearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long entityId;
    private Long parentEntityId;
    private Long relatedEntityId;
    private List<String> businessStatusIds;

    public RelatedEntitySearchCriteria() {
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getParentEntityId() {
        return parentEntityId;
    }

    public void setParentEntityId(Long parentEntityId) {
        this.parentEntityId = parentEntityId;
    }

    public Long getRelatedEntityId() {
        return relatedEntityId;
    }

    public void setRelatedEntityId(Long relatedEntityId) {
        this.relatedEntityId = relatedEntityId;
    }

    public List<String> getBusinessStatusIds() {
        return businessStatusIds;
    }

    public void setBusinessStatusIds(List<String> businessStatusIds) {
        this.businessStatusIds = businessStatusIds;
    }

    /**
     * Creates an ArrayList only when no list exists, so a list passed in earlier is appended to in
     * place. Duplicate ids are kept, and an unmodifiable list makes add throw
     * UnsupportedOperationException.
     */
    public void addBusinessStatusId(String businessStatusId) {

        if (getBusinessStatusIds() == null) {
            setBusinessStatusIds(new ArrayList<String>());
        }

        getBusinessStatusIds().add(businessStatusId);
    }
}
