/*
 * Wraps a list of entity facet tags whose entries appear inline as sibling searchableTagModel
 * elements, with no enclosing list element.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntitySearchableFacetTagsModel {

    @ElementList(entry="searchableTagModel",inline=true, required=false)
    private List<EntitySearchableFacetTagModel> tags;

    public EntitySearchableFacetTagsModel()
    {
        super();
        // Starting with an empty list means a newly built instance returns an empty list, not
        // null, from getTags.
        this.setTags(new ArrayList<EntitySearchableFacetTagModel>());
    }

    public List<EntitySearchableFacetTagModel> getTags() {
        return tags;
    }

    public void setTags(List<EntitySearchableFacetTagModel> tags) {
        this.tags = tags;
    }
}
