/*
 * Collects facets as an inline list: each facet is read or written as a repeated
 * searchableFacetModel element, with no wrapping element around them.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class SearchableFacetsModel {

    @ElementList(entry = "searchableFacetModel", required = false, inline = true)
    private List<SearchableFacetModel> facets;

    /**
     * Starting with an empty list lets addFacet append before any parse or setFacets call.
     */
    public SearchableFacetsModel() {
        setFacets(new ArrayList<SearchableFacetModel>());
    }

    public List<SearchableFacetModel> getFacets() {
        return facets;
    }

    public void setFacets(List<SearchableFacetModel> facets) {
        this.facets = facets;
    }

    public void addFacet(SearchableFacetModel facetModel) {
        getFacets().add(facetModel);
    }
}
