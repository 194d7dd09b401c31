/*
 * Serializable parameters for a search by type: a facet, tag ids, a title, opening-time flags,
 * business status ids, a destination id, and optional restriction bounds and flags. Tag ids and
 * status ids are added through methods that create an ArrayList on first use.
 * clearSearchableTagIds empties the tag collection in place without replacing it. There is no
 * options string or location here, and the only display setting is the search-filter flag.
 */
package com.bin.android.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class TypeSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private String searchableFacetId;
    /**
     * Null until addSearchableTagId or setSearchableTagIds supplies a collection. After
     * clearSearchableTagIds it is non-null but empty, so a null check alone does not tell whether
     * tags are selected.
     */
    private Collection<String> searchableTagIds;
    private String searchResultsTitle;

    /**
     * Plain booleans, so they start false after construction and have no unset state, unlike the
     * boxed restriction flags.
     */
    private boolean openToday;
    private boolean openTripDates;

    /**
     * Starts false; it is only stored and read back here.
     */
    private boolean showSearchFilter;

    /**
     * Created lazily by addBusinessStatusId; null means no status ids were ever given.
     */
    private Collection<String> businessStatusIds;

    //Restriction Search Fields
    private Integer restrictionMinimumAge;
    /**
     * Bounds are boxed Integers so that null means no bound. Nothing here checks that a minimum
     * lies below its maximum.
     */
    private Integer restrictionMaximumAge;
    private Integer restrictionMinimumWeight;
    private Integer restrictionMaximumWeight;
    private Integer restrictionMinimumHeight;
    private Integer restrictionMaximumHeight;
    /**
     * Boxed Booleans: null means the restriction is not part of the search, which is distinct from
     * FALSE.
     */
    private Boolean restrictionPregnant;
    private Boolean restrictionSwim;
    private Boolean restrictionBack;
    private Boolean restrictionHeart;
    private Boolean restrictionHeights;
    private Boolean restrictionMotion;
    /**
     * Plain string id, null until set.
     */
    private String travelDestinationId;

    public TypeSearchCriteria() {
        super();
    }

    public String getSearchableFacetId() {
        return searchableFacetId;
    }

    public void setSearchableFacetId(String searchableFacetId) {
        this.searchableFacetId = searchableFacetId;
    }

    public String getSearchResultsTitle() {
        return searchResultsTitle;
    }

    public void setSearchResultsTitle(String searchResultsTitle) {
        this.searchResultsTitle = searchResultsTitle;
    }

    /**
     * Creates an ArrayList when no collection is set, then appends; an id added twice is stored
     * twice.
     */
    public void addSearchableTagId(final String searchableTagId) {
        if (getSearchableTagIds() == null) {
            this.setSearchableTagIds(new ArrayList<String>());
        }

        this.getSearchableTagIds().add(searchableTagId);
    }

    public Collection<String> getSearchableTagIds() {
        return searchableTagIds;
    }

    /**
     * Stores the given collection itself, so later adds and clears change the caller's collection
     * too.
     */
    public void setSearchableTagIds(Collection<String> searchableTagIds) {
        this.searchableTagIds = searchableTagIds;
    }

    /**
     * Empties the existing collection in place and skips a null one. Because the same instance is
     * kept, code holding it from getSearchableTagIds sees it emptied. A collection that does not
     * support clear throws UnsupportedOperationException.
     */
    public void clearSearchableTagIds() {
        if (getSearchableTagIds() != null) {
            this.getSearchableTagIds().clear();
        }
    }

    public boolean isOpenToday() {
        return openToday;
    }

    public void setOpenToday(boolean openToday) {
        this.openToday = openToday;
    }

    public boolean isOpenTripDates() {
        return openTripDates;
    }

    public void setOpenTripDates(boolean openTripDates) {
        this.openTripDates = openTripDates;
    }

    public Collection<String> getBusinessStatusIds() {
        return businessStatusIds;
    }

    public void setBusinessStatusIds(Collection<String> businessStatusIds) {
        this.businessStatusIds = businessStatusIds;
    }

    /**
     * Same lazy-create-then-append pattern as addSearchableTagId, applied to business status ids.
     */
    public void addBusinessStatusId(final String businessStatusId) {
        if (getBusinessStatusIds() == null) {
            this.setBusinessStatusIds(new ArrayList<String>());
        }

        this.getBusinessStatusIds().add(businessStatusId);
    }

    public boolean isShowSearchFilter() {
        return showSearchFilter;
    }

    public void setShowSearchFilter(boolean showSearchFilter) {
        this.showSearchFilter = showSearchFilter;
    }

    public Integer getRestrictionMinimumAge() {
        return restrictionMinimumAge;
    }

    public void setRestrictionMinimumAge(Integer restrictionMinimumAge) {
        this.restrictionMinimumAge = restrictionMinimumAge;
    }

    public Integer getRestrictionMaximumAge() {
        return restrictionMaximumAge;
    }

    public void setRestrictionMaximumAge(Integer restrictionMaximumAge) {
        this.restrictionMaximumAge = restrictionMaximumAge;
    }

    public Integer getRestrictionMinimumWeight() {
        return restrictionMinimumWeight;
    }

    public void setRestrictionMinimumWeight(Integer restrictionMinimumWeight) {
        this.restrictionMinimumWeight = restrictionMinimumWeight;
    }

    public Integer getRestrictionMaximumWeight() {
        return restrictionMaximumWeight;
    }

    public void setRestrictionMaximumWeight(Integer restrictionMaximumWeight) {
        this.restrictionMaximumWeight = restrictionMaximumWeight;
    }

    public Boolean getRestrictionPregnant() {
        return restrictionPregnant;
    }

    public void setRestrictionPregnant(Boolean restrictionPregnant) {
        this.restrictionPregnant = restrictionPregnant;
    }

    public Boolean getRestrictionSwim() {
        return restrictionSwim;
    }

    public void setRestrictionSwim(Boolean restrictionSwim) {
        this.restrictionSwim = restrictionSwim;
    }

    public Boolean getRestrictionBack() {
        return restrictionBack;
    }

    public void setRestrictionBack(Boolean restrictionBack) {
        this.restrictionBack = restrictionBack;
    }

    public Boolean getRestrictionHeart() {
        return restrictionHeart;
    }

    public void setRestrictionHeart(Boolean restrictionHeart) {
        this.restrictionHeart = restrictionHeart;
    }

    public Boolean getRestrictionHeights() {
        return restrictionHeights;
    }

    public void setRestrictionHeights(Boolean restrictionHeights) {
        this.restrictionHeights = restrictionHeights;
    }

    public Boolean getRestrictionMotion() {
        return restrictionMotion;
    }

    public void setRestrictionMotion(Boolean restrictionMotion) {
        this.restrictionMotion = restrictionMotion;
    }

    public Integer getRestrictionMinimumHeight() {
        return restrictionMinimumHeight;
    }

    public void setRestrictionMinimumHeight(Integer restrictionMinimumHeight) {
        this.restrictionMinimumHeight = restrictionMinimumHeight;
    }

    public Integer getRestrictionMaximumHeight() {
        return restrictionMaximumHeight;
    }

    public void setRestrictionMaximumHeight(Integer restrictionMaximumHeight) {
        this.restrictionMaximumHeight = restrictionMaximumHeight;
    }

    public String getTravelDestinationId() {
        return travelDestinationId;
    }

    public void setTravelDestinationId(String travelDestinationId) {
        this.travelDestinationId = travelDestinationId;
    }

}
