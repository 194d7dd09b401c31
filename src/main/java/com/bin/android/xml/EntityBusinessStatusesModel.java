/*
 * Wraps a list of EntityBusinessStatusModel items written as sibling entityBusinessStatusModel
 * elements without a container element; the list starts empty so addStatus works right after
 * construction.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Entity business statuses model that represents a statuses collection.
 */
public class EntityBusinessStatusesModel {
    @ElementList(inline = true, required = false, entry = "entityBusinessStatusModel")
    private List<EntityBusinessStatusModel> statuses;

    public EntityBusinessStatusesModel() {
        setStatuses(new ArrayList<EntityBusinessStatusModel>());
    }

    public List<EntityBusinessStatusModel> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<EntityBusinessStatusModel> statuses) {
        this.statuses = statuses;
    }
    
    /**
     * Throws NullPointerException if setStatuses was given null.
     */
    public void addStatus(EntityBusinessStatusModel model) {
        getStatuses().add(model);
    }
}
