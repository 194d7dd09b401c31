/*
 * Wraps an event facet's tags as a list written inline, one searchableTagModel element per tag,
 * with no enclosing list element.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EventSearchableFacetTagsModel {

    @ElementList(entry="searchableTagModel",inline=true, required=false)
    private List<EventSearchableFacetTagModel> tags;

    public EventSearchableFacetTagsModel()
    {
        super();
        // Starting empty means getTags on a new instance returns an empty list, not null.
        this.setTags(new ArrayList<EventSearchableFacetTagModel>());
    }

    public List<EventSearchableFacetTagModel> getTags() {
        return tags;
    }

    public void setTags(List<EventSearchableFacetTagModel> tags) {
        this.tags = tags;
    }
}
