/*
 * A mutable, serializable bean holding the filters for a promotion search (entity, entity
 * promotion, destination) and the title to show above the results.
 */
package com.bin.android.shared;

import java.io.Serializable;

public class PromotionSearchCriteria implements Serializable {

	/**
	 * A fixed version id. If the fields change without updating it, previously serialized
	 * instances may fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private Long entityId;
	private Long entityPromoId;
	private String destinationId;
	
	private String searchResultsTitle;
	
	public PromotionSearchCriteria() {
		
	}

	public String getSearchResultsTitle() {
		return searchResultsTitle;
	}

	public void setSearchResultsTitle(String searchResultsTitle) {
		this.searchResultsTitle = searchResultsTitle;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Long getEntityPromoId() {
		return entityPromoId;
	}

	public void setEntityPromoId(Long entityPromoId) {
		this.entityPromoId = entityPromoId;
	}

	public String getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

}
