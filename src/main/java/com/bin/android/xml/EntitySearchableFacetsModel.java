/*
 * Wraps an entity's searchable facets as a list whose entries appear inline as sibling
 * entitySearchableFacetModel elements; the list may be absent from the XML.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntitySearchableFacetsModel {

    @ElementList(entry="entitySearchableFacetModel",inline=true, required=false)
    private List<EntitySearchableFacetModel> facets;

    public EntitySearchableFacetsModel()
    {
        super();
        // A fresh instance therefore yields an empty list from getFacets rather than null.
        this.setFacets(new ArrayList<EntitySearchableFacetModel>());
    }


    public List<EntitySearchableFacetModel> getFacets() {
        return facets;
    }

    public void setFacets(List<EntitySearchableFacetModel> facets) {
        this.facets = facets;
    }
}
