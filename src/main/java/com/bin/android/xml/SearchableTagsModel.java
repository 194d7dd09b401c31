/*
 * Holds tags as an inline list of repeated tagModel elements. The list starts empty, so addTag can
 * append before any parse.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class SearchableTagsModel {

    @ElementList(entry = "tagModel", required = false, inline = true)
    private List<SearchableTagModel> tags;

    public SearchableTagsModel() {
        setTags(new ArrayList<SearchableTagModel>());
    }

    public List<SearchableTagModel> getTags() {
        return tags;
    }

    /**
     * Stores the given list itself, and passing null makes addTag throw NullPointerException.
     */
    public void setTags(List<SearchableTagModel> tags) {
        this.tags = tags;
    }

    public void addTag(SearchableTagModel tag) {
        getTags().add(tag);
    }
}
