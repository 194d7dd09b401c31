/*
 * One tag category, holding its own id, a facetId string, a name and a nested tags container. All
 * are optional elements in the types namespace and stay null when missing.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class SearchableTagCategoryModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String tagCategoryId;

    /**
     * A string id that SearchableFacetModel also names facetId. Nothing in this class links the
     * two or checks that they match.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String facetId;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    /**
     * Null when the element is absent. Otherwise its SearchableTagsModel holds the repeated
     * tagModel entries.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private SearchableTagsModel tagsModel;

    public String getTagCategoryId() {
        return tagCategoryId;
    }

    public void setTagCategoryId(String tagCategoryId) {
        this.tagCategoryId = tagCategoryId;
    }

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

    public SearchableTagsModel getTagsModel() {
        return tagsModel;
    }

    public void setTagsModel(SearchableTagsModel tags) {
        this.tagsModel = tags;
    }
}
