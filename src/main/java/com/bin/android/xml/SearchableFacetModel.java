/*
 * One searchable facet made of an id, a name and a nested tag-category container. Each is an
 * optional element in the types namespace, so any that is absent stays null after parsing.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class SearchableFacetModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String facetId;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    /**
     * Nested container holding this facet's categories. It is null when the element is absent, so
     * callers must check it before calling getTagCategories.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private SearchableTagCategoriesModel tagCategoriesModel;

    public String getFacetId() {
        return facetId;
    }

    public void setFacetId(String facetId) {
        this.facetId = facetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SearchableTagCategoriesModel getTagCategoriesModel() {
        return tagCategoriesModel;
    }

    public void setTagCategoriesModel(SearchableTagCategoriesModel tagCategories) {
        this.tagCategoriesModel = tagCategories;
    }
}
