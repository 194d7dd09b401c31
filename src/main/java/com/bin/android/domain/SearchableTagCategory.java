/*
 * Middle level of the search hierarchy, linking up to one facet and down to a list of tags. The
 * two links are set independently, so code that builds the tree has to keep each category's facet
 * and that facet's category list consistent itself.
 */
package com.bin.android.domain;

import java.util.List;

public class SearchableTagCategory {

	private String id;
	private String name;
	private SearchableFacet facet;
	private List<SearchableTag> tags;

	public SearchableTagCategory() {
	}

	public SearchableTagCategory(String id) {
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

	public SearchableFacet getFacet() {
		return facet;
	}

	public void setFacet(SearchableFacet facet) {
		this.facet = facet;
	}

	public List<SearchableTag> getTags() {
		return tags;
	}

	public void setTags(List<SearchableTag> tags) {
		this.tags = tags;
	}
}
