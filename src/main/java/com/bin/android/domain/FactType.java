/*
 * Holds a fact type, with a string id, a name and a lazily created list of FactCategoryDefinition
 * entries. addCategory does not set the category's factType, so that link has to be set on each
 * category separately.
 */
package com.bin.android.domain;

import java.util.ArrayList;
import java.util.List;

public class FactType {

	private String id;
	private String name;
	private List<FactCategoryDefinition> categories;

	public FactType() {
	}

	public FactType(String id) {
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

	public List<FactCategoryDefinition> getCategories() {
		return categories;
	}

	public void setCategories(List<FactCategoryDefinition> categories) {
		this.categories = categories;
	}

	/**
	 * Creates an ArrayList on first call. A later setCategories(null) resets the list, so the next
	 * add starts an empty list again, and duplicates are appended without checks.
	 */
	public void addCategory(FactCategoryDefinition category) {
		if (getCategories() == null) {
			setCategories(new ArrayList<FactCategoryDefinition>());
		}
		getCategories().add(category);
	}
}
