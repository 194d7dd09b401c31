/*
 * Maps one searchable facet link as three optional text ids plus a nested tags model. All of them
 * are elements in the types namespace, named after their fields. Absent elements leave nulls, and
 * the accessors pass values through unchanged.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntitySearchableFacetModel {
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String entityId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String entitySearchableFacetId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String searchableFacetId;
	
	/**
	 * The framework reads this nested element into an EntitySearchableFacetTagsModel. It is null
	 * when the element is missing, so check it before reading tags through it.
	 */
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private EntitySearchableFacetTagsModel searchableTagsModel;	

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntitySearchableFacetId() {
		return entitySearchableFacetId;
	}

	public void setEntitySearchableFacetId(String entitySearchableFacetId) {
		this.entitySearchableFacetId = entitySearchableFacetId;
	}

	public String getSearchableFacetId() {
		return searchableFacetId;
	}

	public void setSearchableFacetId(String searchableFacetId) {
		this.searchableFacetId = searchableFacetId;
	}

	public EntitySearchableFacetTagsModel getSearchableTagsModel() {
		return searchableTagsModel;
	}

	public void setSearchableTagsModel(
			EntitySearchableFacetTagsModel searchableTagsModel) {
		this.searchableTagsModel = searchableTagsModel;
	}

}
