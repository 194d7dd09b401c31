/*
 * Wraps a list of EntityEventDetailModel items that Simple XML maps to sibling detailModel
 * elements with no container; the constructor sets an empty list so getDetails starts non-null.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Entity event details model that represents an event details collection.
 */
public class EntityEventDetailsModel {

    @ElementList(inline = true, required = false, entry = "detailModel")
    private List<EntityEventDetailModel> details;

    public EntityEventDetailsModel() {
        setDetails(new ArrayList<EntityEventDetailModel>());
    }

    public List<EntityEventDetailModel> getDetails() {
        return details;
    }

    public void setDetails(List<EntityEventDetailModel> details) {
        this.details = details;
    }
}
