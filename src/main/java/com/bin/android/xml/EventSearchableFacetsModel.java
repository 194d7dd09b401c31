/*
 * Wraps an event's searchable facets as a list written inline, one eventSearchableFacetModel
 * element per facet; the list may be absent.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EventSearchableFacetsModel {

    @ElementList(entry="eventSearchableFacetModel",inline=true, required=false)
    private List<EventSearchableFacetModel> facets;

    public EventSearchableFacetsModel()
    {
        super();
        // A new instance therefore returns an empty list from getFacets instead of null.
        this.setFacets(new ArrayList<EventSearchableFacetModel>());
    }


    public List<EventSearchableFacetModel> getFacets() {
        return facets;
    }

    public void setFacets(List<EventSearchableFacetModel> facets) {
        this.facets = facets;
    }
}
