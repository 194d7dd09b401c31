/*
 * Holds one tag link for an entity's searchable facet, read from and written to XML by the Simple
 * framework. Each of its three string identifiers maps to an optional child element in the types
 * namespace, so a missing element leaves that field null.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntitySearchableFacetTagModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String entitySearchableFacetTagId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String searchableTagId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String entitySearchableFacetId;

    /**
     * An empty no-argument constructor that leaves every identifier null until XML or a setter
     * fills it.
     */
    public EntitySearchableFacetTagModel()
    {
    }

    public String getEntitySearchableFacetTagId() {
        return entitySearchableFacetTagId;
    }

    public void setEntitySearchableFacetTagId(String entitySearchableFacetTagId) {
        this.entitySearchableFacetTagId = entitySearchableFacetTagId;
    }

    public String getSearchableTagId() {
        return searchableTagId;
    }

    public void setSearchableTagId(String searchableTagId) {
        this.searchableTagId = searchableTagId;
    }

    public String getEntitySearchableFacetId() {
        return entitySearchableFacetId;
    }

    public void setEntitySearchableFacetId(String entitySearchableFacetId) {
        this.entitySearchableFacetId = entitySearchableFacetId;
    }
}
