/*
 * Holds the parameters of a search for taggable objects as a Serializable value. Most members are
 * plain get/set pairs, and the add methods create an ArrayList on first use so callers can append
 * ids without setting a collection first. Sort and display choices are not separate fields: they
 * are tokens inside one comma-joined options string, read by substring checks and rewritten by
 * setSortByProvider, setSortByPrice, setUISearch and setHidePrice. Those setters swap a token for
 * its counterpart, so only one token of each pair is present after them. Nearby search is active
 * only when both coordinates are set.
 */
package com.bin.android.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class TaggableObjectSearchCriteria implements Serializable {

    /**
     * Chooses what a search returns. Only PROVIDER makes isRetrieveProviders true, and a null
     * option counts as not PROVIDER.
     */
    public enum EventProviderRetrievalOption {
        PROVIDER,
        OFFERINGS
    }

    private static final long serialVersionUID = 1L;

    /**
     * Tokens stored in the options string. They are matched with String.contains, so a token found
     * anywhere in the string, even inside a longer word, counts as set.
     */
    private static final String SORT_NAME = "sort-name";
    private static final String SORT_PRICE = "sort-price";
    private static final String OPTION_DISPLAY_PRICE = "display-price";
    private static final String OPTION_HIDE_PRICE = "hide-price";
    private static final String OPTION_DETAIL_ONLY = "detail-only";
    private static final String UI_SEARCH = "ui-search";
    private static final String UI_SORT = "ui-sort";

    private String searchableFacetId;
    private Collection<String> searchableTagIds;
    private Collection<String> typeIds;
    private EventProviderRetrievalOption eventProviderRetrievalOption;
    private String searchResultsTitle;
    /**
     * Boxed so that null means unset; isFindNearby needs both latitude and longitude to be
     * non-null.
     */
    private Double findNearbyLatitude;
    private Double findNearbyLongitude;
    /**
     * Caps how many records a nearby search asks for. It starts at 100, and the setter accepts any
     * int without checking it.
     */
    private int findNearbyRecordLimit = 100;
    private Double findNearbyMilesRadius;
    /**
     * Comma-joined list of the tokens above, or null. Null is a state of its own: the is* readers
     * then return their defaults (sort by price, show price, show sort UI) rather than treating it
     * like a string with no tokens.
     */
    private String options;
    private String travelDestinationId;
    private String travelRegionId;
    private String travelSubregionId;
    private Collection<String> businessStatusIds;
    private boolean openToday;
    private boolean openTripDates;
    private boolean showSearchCriteriaInTitle;
    private boolean currentPromotionPresent;

    //Restriction Search Fields
    private Integer restrictionMinimumAge;
    /**
     * Restriction bounds and flags are boxed so null can mean the restriction is not given,
     * distinct from 0 or FALSE. Nothing here checks a minimum against its maximum.
     */
    private Integer restrictionMaximumAge;
    private Integer restrictionMinimumWeight;
    private Integer restrictionMaximumWeight;
    private Integer restrictionMinimumHeight;
    private Integer restrictionMaximumHeight;
    private Boolean restrictionPregnant;
    private Boolean restrictionSwim;
    private Boolean restrictionBack;
    private Boolean restrictionHeart;
    private Boolean restrictionHeights;
    private Boolean restrictionMotion;

    public TaggableObjectSearchCriteria() {
        super();
    }

    public EventProviderRetrievalOption getEventProviderRetrievalOption() {
        return eventProviderRetrievalOption;
    }

    public void setEventProviderRetrievalOption(EventProviderRetrievalOption eventProviderRetrievalOption) {
        this.eventProviderRetrievalOption = eventProviderRetrievalOption;
    }

    public String getSearchableFacetId() {
        return searchableFacetId;
    }

    public void setSearchableFacetId(String searchableFacetId) {
        this.searchableFacetId = searchableFacetId;
    }

    public Collection<String> getSearchableTagIds() {
        return searchableTagIds;
    }

    public void setSearchableTagIds(Collection<String> searchableTagIds) {
        this.searchableTagIds = searchableTagIds;
    }

    public Collection<String> getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(Collection<String> typeIds) {
        this.typeIds = typeIds;
    }

    /**
     * Creates an ArrayList when no collection is set, then appends, keeping duplicates. A
     * collection given through setTypeIds is appended to directly, so the caller's collection
     * changes, and one that does not support add throws.
     */
    public void addTypeId(final String typeId) {
        if (getTypeIds() == null) {
            this.setTypeIds(new ArrayList<String>());
        }

        this.getTypeIds().add(typeId);
    }

    /**
     * Same lazy-create-then-append pattern as addTypeId, applied to searchable tag ids.
     */
    public void addSearchableTagId(final String searchableTagId) {
        if (getSearchableTagIds() == null) {
            this.setSearchableTagIds(new ArrayList<String>());
        }

        this.getSearchableTagIds().add(searchableTagId);
    }

    public String getSearchResultsTitle() {
        return searchResultsTitle;
    }

    public void setSearchResultsTitle(String searchResultsTitle) {
        this.searchResultsTitle = searchResultsTitle;
    }

    /**
     * True only when both coordinates are non-null. Radius and record limit are not consulted, so
     * coordinates without a radius still count as a nearby search.
     */
    public boolean isFindNearby() {
        return getFindNearbyLatitude() != null && getFindNearbyLongitude() != null;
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

    public String getTravelSubregionId() {
        return travelSubregionId;
    }

    public void setTravelSubregionId(String travelSubregionId) {
        this.travelSubregionId = travelSubregionId;
    }

    public boolean isCurrentPromotionPresent() {
        return currentPromotionPresent;
    }

    public void setCurrentPromotionPresent(boolean currentPromotionPresent) {
        this.currentPromotionPresent = currentPromotionPresent;
    }

    /**
     * Calls equals on the constant rather than on the field, so an unset option returns false
     * instead of throwing.
     */
    public boolean isRetrieveProviders() {
        return EventProviderRetrievalOption.PROVIDER.equals(getEventProviderRetrievalOption());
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

    /**
     * False when options is null, unlike isSortByPrice, which defaults to true. For
     * "ui-sort,sort-name" this returns true.
     */
    public boolean isSortByProvider() {
        return getOptions() == null ? false : getOptions().contains(SORT_NAME);
    }

    /**
     * Removes the price token if it is present, otherwise the name token, so only one kind is
     * removed per call; String.replace clears every occurrence of that token. A null options stays
     * null, which makes isSortByPrice report true again.
     */
    public void resetSort() {
        if (getOptions() == null) {
            return;
        }

        if (getOptions().contains(SORT_PRICE)) {
            this.setOptions(getOptions().replace(SORT_PRICE, ""));
        } else if (getOptions().contains(SORT_NAME)) {
            this.setOptions(getOptions().replace(SORT_NAME, ""));
        }
    }

    /**
     * Keeps at most one sort token. Null becomes "sort-name", a price token is swapped in place,
     * and otherwise the token is appended after a comma. For example, "hide-price,sort-price"
     * becomes "hide-price,sort-name", and "ui-search" becomes "ui-search,sort-name".
     */
    public void setSortByProvider() {
        if (getOptions() == null) {
            this.setOptions(SORT_NAME);
        } else if (getOptions().contains(SORT_NAME)) {
            return;
        } else if (getOptions().contains(SORT_PRICE)) {
            this.setOptions(getOptions().replace(SORT_PRICE, SORT_NAME));
        } else {
            this.setOptions(getOptions() + "," + SORT_NAME);
        }
    }

    /**
     * Mirror of setSortByProvider: a name token is swapped for "sort-price", a null options
     * becomes just "sort-price", and an existing price token leaves the string unchanged.
     */
    public void setSortByPrice() {
        if (getOptions() == null) {
            this.setOptions(SORT_PRICE);
        } else if (getOptions().contains(SORT_PRICE)) {
            return;
        } else if (getOptions().contains(SORT_NAME)) {
            this.setOptions(getOptions().replace(SORT_NAME, SORT_PRICE));
        } else {
            this.setOptions(getOptions() + "," + SORT_PRICE);
        }
    }

    /**
     * Null options defaults to price sorting. A non-null string without sort-price, such as
     * "ui-search", returns false even though sort-name is absent too.
     */
    public boolean isSortByPrice() {
        return getOptions() == null ? true : getOptions().contains(SORT_PRICE);
    }

    /**
     * The display-price token is never read here; for example "ui-sort" also returns true.
     */
    public boolean isDisplayPrice() {
        // Price is shown unless the hide-price option is set
        return getOptions() == null ? true : !getOptions().contains(OPTION_HIDE_PRICE);
    }

    /**
     * Search UI is off for null options and turns on only once ui-search appears in the string, as
     * setUISearch puts it there.
     */
    public boolean isDisplaySearchUI() {
        return getOptions() == null ? false : getOptions().contains(UI_SEARCH);
    }

    /**
     * Sort UI is on for null options, but any non-null string lacking ui-sort turns it off, so
     * options of just "sort-price" hide the sort UI.
     */
    public boolean isDisplaySortUI() {
        return getOptions() == null ? true : getOptions().contains(UI_SORT);
    }

    /**
     * Unless ui-search is already present, the result holds ui-search and no ui-sort, so
     * isDisplaySortUI becomes false as well. A null options becomes "ui-search".
     */
    public void setUISearch() {
        if (getOptions() == null) {
            this.setOptions(UI_SEARCH);
        } else if (getOptions().contains(UI_SEARCH)) {
            return;
        } else if (getOptions().contains(UI_SORT)) {
            this.setOptions(getOptions().replace(UI_SORT, UI_SEARCH));
        } else {
            this.setOptions(getOptions() + "," + UI_SEARCH);
        }
    }

    /**
     * Swaps display-price for hide-price or appends hide-price, so isDisplayPrice reads false
     * afterwards in every branch.
     */
    public void setHidePrice() {
        if (getOptions() == null) {
            this.setOptions(OPTION_HIDE_PRICE);
        } else if (getOptions().contains(OPTION_HIDE_PRICE)) {
            return;
        } else if (getOptions().contains(OPTION_DISPLAY_PRICE)) {
            this.setOptions(getOptions().replace(OPTION_DISPLAY_PRICE, OPTION_HIDE_PRICE));
        } else {
            this.setOptions(getOptions() + "," + OPTION_HIDE_PRICE);
        }
    }

    public String getOptions() {
        return options;
    }

    /**
     * Replaces the whole token string and drops any sort or display tokens set earlier. Null
     * brings back the readers' defaults.
     */
    public void setOptions(String options) {
        this.options = options;
    }

    public String getTravelRegionId() {
        return travelRegionId;
    }

    public void setTravelRegionId(String travelRegionId) {
        this.travelRegionId = travelRegionId;
    }

    public Collection<String> getBusinessStatusIds() {
        return businessStatusIds;
    }

    public void setBusinessStatusIds(Collection<String> businessStatusIds) {
        this.businessStatusIds = businessStatusIds;
    }

    /**
     * Creates an ArrayList when none is set, then appends without filtering duplicates.
     */
    public void addBusinessStatusId(final String businessStatusId) {
        if (getBusinessStatusIds() == null) {
            this.setBusinessStatusIds(new ArrayList<String>());
        }

        this.getBusinessStatusIds().add(businessStatusId);
    }

    public boolean isShowSearchCriteriaInTitle() {
        return showSearchCriteriaInTitle;
    }

    public void setShowSearchCriteriaInTitle(boolean showSearchCriteriaInTitle) {
        this.showSearchCriteriaInTitle = showSearchCriteriaInTitle;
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

    public String getTravelDestinationId() {
        return travelDestinationId;
    }

    public void setTravelDestinationId(String travelDestinationId) {
        this.travelDestinationId = travelDestinationId;
    }

}
