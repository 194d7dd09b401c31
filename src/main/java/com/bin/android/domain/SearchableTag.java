/*
 * Leaf of the search hierarchy: a tag with an id and name, a link up to its category, and an
 * options String kept as raw text.
 */
package com.bin.android.domain;

public class SearchableTag {

	private String id;
	private String name;
	private SearchableTagCategory tagCategory;
	private String options;

	public SearchableTag() {
	}

	/**
	 * Sets the id alone; the name, category and options stay null.
	 */
	public SearchableTag(String id) {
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

	public SearchableTagCategory getTagCategory() {
		return tagCategory;
	}

	public void setTagCategory(SearchableTagCategory tagCategory) {
		this.tagCategory = tagCategory;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
