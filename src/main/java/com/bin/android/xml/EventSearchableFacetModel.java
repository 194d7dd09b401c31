/*
 * Links an event to one searchable facet and carries that facet's tags: three optional string
 * identifiers plus a nested tags wrapper, all as child elements in the types namespace.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EventSearchableFacetModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String eventSearchableFacetId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String eventId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String searchableFacetId;

    /**
     * No constructor creates this wrapper, so it stays null until the XML supplies a
     * searchableTagsModel element or a setter sets it. Once built, the wrapper itself starts with
     * an empty tag list.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private EventSearchableFacetTagsModel searchableTagsModel;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }


    public String getEventSearchableFacetId() {
        return eventSearchableFacetId;
    }

    public void setEventSearchableFacetId(String eventSearchableFacetId) {
        this.eventSearchableFacetId = eventSearchableFacetId;
    }

    public String getSearchableFacetId() {
        return searchableFacetId;
    }

    public void setSearchableFacetId(String searchableFacetId) {
        this.searchableFacetId = searchableFacetId;
    }

    /**
     * Returns null when no tags element was read, so check the result before calling getTags on
     * it.
     */
    public EventSearchableFacetTagsModel getSearchableTagsModel() {
        return searchableTagsModel;
    }

    public void setSearchableTagsModel(EventSearchableFacetTagsModel searchableTagsModel) {
        this.searchableTagsModel = searchableTagsModel;
    }
}
