/*
 * Wraps a facet's tag categories as an inline list of repeated tagCategoryModel elements, with no
 * enclosing list element.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class SearchableTagCategoriesModel {

    @ElementList(entry = "tagCategoryModel", required = false, inline = true)
    private List<SearchableTagCategoryModel> tagCategories;

    /**
     * The list starts empty, so addTagCategory can append right away. setTagCategories stores the
     * caller's own list, and later adds go into that list.
     */
    public SearchableTagCategoriesModel() {
        setTagCategories(new ArrayList<SearchableTagCategoryModel>());
    }

    public List<SearchableTagCategoryModel> getTagCategories() {
        return tagCategories;
    }

    public void setTagCategories(List<SearchableTagCategoryModel> tagCategories) {
        this.tagCategories = tagCategories;
    }

    public void addTagCategory(SearchableTagCategoryModel tagCategory) {
        getTagCategories().add(tagCategory);
    }
}
