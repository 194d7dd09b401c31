/*
 * Serializable set of filters for an entity search. It holds an optional nearby point with radius
 * and record cap, a parent entity id, a travel subregion, a facet id, a results title, and id
 * collections for entity types, searchable tags and business statuses. The collections start as
 * null and are created lazily by the add methods, so a filter can be built up one id at a time.
 * Nearby mode is derived from the coordinates rather than stored as a flag.
 */
package com.bin.android.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class EntitySearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;
    private Double findNearbyLatitude;
    private Double findNearbyLongitude;
    /**
     * Boxed Long, so null is possible when no parent is set.
     */
    private Long parentEntityRemoteId;
    private Collection<String> businessStatusIds;
    private Collection<String> entityTypeIds;
    private Collection<String> searchableTagIds;
    private String travelSubregionId;

    /**
     * Defaults of 100 records and a 5.0-mile radius hold unless the setters replace them.
     */
    private int findNearbyRecordLimit = 100;
    private Double findNearbyMilesRadius = 5.0;

    private String searchableFacetId;

    private String searchResultsTitle;

    public EntitySearchCriteria() {
    }

    public Collection<String> getEntityTypeIds() {
        return entityTypeIds;
    }

    /**
     * Stores the caller's collection itself, and later addEntityTypeId calls add to that same
     * object. It must therefore be mutable, because an unmodifiable collection would make add
     * throw UnsupportedOperationException.
     */
    public void setEntityTypeId(Collection<String> entityTypeIds) {
        this.entityTypeIds = entityTypeIds;
    }

    /**
     * The first call replaces a null collection with a new ArrayList, then appends. Duplicates are
     * kept, so adding "x" twice gives [x, x].
     */
    public void addEntityTypeId(String entityTypeId) {

        if (getEntityTypeIds() == null) {
            setEntityTypeId(new ArrayList<String>());
        }

        getEntityTypeIds().add(entityTypeId);
    }

    public Collection<String> getSearchableTagIds() {
        return searchableTagIds;
    }

    public void setSearchableTagIds(Collection<String> searchableTagIds) {
        this.searchableTagIds = searchableTagIds;
    }

    /**
     * Same lazy creation as addEntityTypeId, but for the tag id collection.
     */
    public void addSearchableTagId(String searchableTagId) {

        if (getSearchableTagIds() == null) {
            setSearchableTagIds(new ArrayList<String>());
        }

        getSearchableTagIds().add(searchableTagId);
    }

    public String getTravelSubregionId() {
        return travelSubregionId;
    }

    public void setTravelSubregionId(String travelSubregionId) {
        this.travelSubregionId = travelSubregionId;
    }

    public Long getParentEntityRemoteId() {
        return parentEntityRemoteId;
    }

    public void setParentEntityRemoteId(Long parentEntityRemoteId) {
        this.parentEntityRemoteId = parentEntityRemoteId;
    }

    /**
     * True only when both coordinates are non-null; the radius, which defaults to 5.0, plays no
     * part in the check.
     */
    public boolean isFindNearby() {
        return (getFindNearbyLatitude() != null && getFindNearbyLongitude() != null);
    }

    public Double getFindNearbyLatitude() {
        return findNearbyLatitude;
    }

    public void setFindNearbyLatitude(Double findNearbyLatitude) {
        this.findNearbyLatitude = findNearbyLatitude;
    }

    public Double getFindNearbyLongitude() {
        return findNearbyLongitude;
    }

    public void setFindNearbyLongitude(Double findNearbyLongitude) {
        this.findNearbyLongitude = findNearbyLongitude;
    }

    public int getFindNearbyRecordLimit() {
        return findNearbyRecordLimit;
    }

    public void setFindNearbyRecordLimit(int findNearbyRecordLimit) {
        this.findNearbyRecordLimit = findNearbyRecordLimit;
    }

    public Double getFindNearbyMilesRadius() {
        return findNearbyMilesRadius;
    }

    public void setFindNearbyMilesRadius(Double findNearbyMilesRadius) {
        this.findNearbyMilesRadius = findNearbyMilesRadius;
    }

    public String getSearchResultsTitle() {
        return searchResultsTitle;
    }

    public void setSearchResultsTitle(String searchResultsTitle) {
        this.searchResultsTitle = searchResultsTitle;
    }

    public String getSearchableFacetId() {
        return searchableFacetId;
    }

    public void setSearchableFacetId(String searchableFacetId) {
        this.searchableFacetId = searchableFacetId;
    }

	public Collection<String> getBusinessStatusIds() {
		return businessStatusIds;
	}

	public void setBusinessStatusIds(Collection<String> businessStatusIds) {
		this.businessStatusIds = businessStatusIds;
	}

	/**
	 * Same lazy pattern: the status collection stays null until the first add or set, then grows
	 * by one entry per call, duplicates included.
	 */
	public void addBusinessStatusId(String businessStatusId) {

		if (getBusinessStatusIds() == null) {
			setBusinessStatusIds(new ArrayList<String>());
		}

		getBusinessStatusIds().add(businessStatusId);
	}
}
