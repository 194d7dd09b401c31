/*
 * Top of a three-level search hierarchy: a facet with an id and name holds its tag categories, and
 * each category can point back to its facet and down to its tags. The id-only constructor leaves
 * the name and category list null.
 */
package com.bin.android.domain;

import java.util.List;

public class SearchableFacet {

	private String id;
	private String name;
	private List<SearchableTagCategory> tagCategories;

	public SearchableFacet() {
	}

	public SearchableFacet(String id) {
		setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SearchableTagCategory> getTagCategories() {
		return tagCategories;
	}

	public void setTagCategories(List<SearchableTagCategory> tagCategories) {
		this.tagCategories = tagCategories;
	}
}
