/*
 * Holds one tag link for an event's searchable facet, read and written by the Simple XML
 * framework. Its three string identifiers each map to an optional child element in the types
 * namespace and stay null when that element is missing.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EventSearchableFacetTagModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String eventSearchableFacetTagId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String searchableTagId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String eventSearchableFacetId;

    /**
     * A public no-argument constructor that sets nothing, leaving all three identifiers null until
     * they are filled from XML or through the setters.
     */
    public EventSearchableFacetTagModel()
    {
    }

    public String getEventSearchableFacetTagId() {
        return eventSearchableFacetTagId;
    }

    public void setEventSearchableFacetTagId(String eventSearchableFacetTagId) {
        this.eventSearchableFacetTagId = eventSearchableFacetTagId;
    }

    public String getEventSearchableFacetId() {
        return eventSearchableFacetId;
    }

    public void setEventSearchableFacetId(String eventSearchableFacetId) {
        this.eventSearchableFacetId = eventSearchableFacetId;
    }

    public String getSearchableTagId() {
        return searchableTagId;
    }

    public void setSearchableTagId(String searchableTagId) {
        this.searchableTagId = searchableTagId;
    }
}
