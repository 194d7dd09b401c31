/*
 * Carries a compact, mutable record of one event for lists, bookmarks and tags, implementing
 * Bookmarkable and TaggableObject and reporting itself to both as an EVENT. The event type's id
 * and name and the owning entity's id and name are stored as flat fields rather than objects, and
 * the interface methods read them back. The format methods turn these fields into display strings,
 * mostly through Helper, with fixed fallbacks for a missing description or a temporarily closed
 * business. Option flags come from substring searches of eventTypeOptions. Hours text is computed
 * by handing the whole summary to HoursHelper, and getEventId and setEventId share one id field
 * with getId and setId.
 */
package com.bin.android.domain;

import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HoursHelper;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

public class EntityEventSummary  implements Bookmarkable, TaggableObject {
    private Long id;
    private String name;
    private String description;
    private String hours;
    /**
     * Flat copies of the type's id and name, also returned by getTypeId and getTypeName for
     * tagging.
     */
    private String eventTypeId;
    private String eventTypeName;
    private String entityName;
    /**
     * The value CLOSED_TEMP makes formatDescription2 show a closed notice in place of the
     * description.
     */
    private String businessStatus;
    /**
     * Passed as is, possibly null, to Helper by formatDistance.
     */
    private Double distance;
    private Double geoLatitude;
    private Double geoLongitude;
    private String regionName;
    private String subregionName;
    /**
     * Used by formatPriceSummary only when priceSummaryFormatted is null; a non-null formatted
     * string overrides the name, price and tax flag.
     */
    private Double priceSummaryPrice;
    private Boolean priceSummaryPriceIncludesTax;
    private String priceSummaryName;
    private String priceSummaryFormatted;
    /**
     * Returned by getRelatedId, so the bookmark and tag interfaces see the owning entity's id
     * alongside the event's own id.
     */
    private Long entityId;
    private boolean specialHoursAvailable;
    private String formattedHours;
    private HoursType hoursType;
    /**
     * Plain flag, default false, read and written only through its accessors here.
     */
    private boolean skipHoursCalc;
    /**
     * Today's hours values are filled in from outside; nothing in this class derives them.
     */
    private String todaysHoursDate;
    private String todaysHours;
    private String todaysHoursDescription;
    private HoursType todaysHoursType;
    private HoursDefinitionType todaysHoursDefinitionType;
    private Integer todaysHoursStartTime;
    private Integer todaysHoursEndTime;
    private String nextHoursDescription;
    private String nextHoursForTripDatesDescription;
    private boolean openToday;
    private boolean openTripDates;
    /**
     * Free text searched for the substrings hide-price and detail-only; null means neither option
     * is on.
     */
    private String eventTypeOptions;
    private DisplayFormatHours displayFormatHours;

    public EntityEventSummary() {
    }

    /**
     * Sets only the id; every other field starts as null or false.
     */
    public EntityEventSummary(Long id) {
        this.setId(id);
    }

    /**
     * Long.valueOf parses the text, so "7" gives id 7, and a null or non-numeric string throws
     * NumberFormatException.
     */
    public EntityEventSummary(String id) {
        this(Long.valueOf(id));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getEventTypeId(){
        return this.eventTypeId;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getEventTypeName(){
        return this.eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Fixed answers for both interfaces: every summary is an EVENT, whatever its fields hold.
     */
    public Bookmarkable.BookmarkType getBookmarkType(){ return Bookmarkable.BookmarkType.EVENT;}

    /**
     * Returns the name as is, which is null when no name has been set.
     */
    public String toString(){
        return this.getName();
    }

    public TaggableObject.TaggableObjectType getTaggableObjectType() {return TaggableObjectType.EVENT;}

    public String getTypeId() {
        return this.getEventTypeId();
    }

    public String getTypeName() {
        return this.getEventTypeName();
    }

    public String getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(String businessStatus) {
        this.businessStatus = businessStatus;
    }

    /**
     * Delegates entirely to Helper with the stored distance, which may be null.
     */
    public String formatDistance(){
        return Helper.formatDistanceWithLabel(getDistance());
    }

    /**
     * The detail format joins the type name, one space and Helper's provider text built from
     * entityName; the short format is the type name alone.
     */
    public String formatDescription1(boolean isDetailFormat){
        if (isDetailFormat)
            return this.getEventTypeName() + " " + Helper.formatProvider(this.getEntityName());
        else
            return this.getEventTypeName();
    }

    /**
     * The closed check runs first, so a CLOSED_TEMP business shows the notice even when a
     * description exists. Otherwise, a null description shows as four dashes.
     */
    public String formatDescription2(){
        if ("CLOSED_TEMP".equals(this.getBusinessStatus()))
            return "** Temporarily Closed **";
        else
            return this.getDescription() == null ? "----" : this.getDescription();
    }

    /**
     * A preformatted price wins and gets the Price: prefix, so "12.00" becomes "Price: 12.00".
     * Only without it does Helper build text from the raw name, price and tax flag.
     */
    public String formatPriceSummary() {
        if(this.getPriceSummaryFormatted() != null) {
            return "Price: " + this.getPriceSummaryFormatted();
        } else {
            return Helper.formatPriceSummaryWithLabel(priceSummaryName, priceSummaryPrice, priceSummaryPriceIncludesTax);
        }
    }

    public String formatRegion(){
        return Helper.formatRegionWithLabel(getSubregionName(), getRegionName());
    }

    /**
     * Substring match, so any options text containing hide-price anywhere returns true; null
     * options return false.
     */
    public boolean hasOptionToHidePrice(){
        if (getEventTypeOptions() != null)
            return this.getEventTypeOptions().contains("hide-price");
        else
            return false;
    }

    /**
     * Bookmarkable's related id is the owning entity's id, not this event's id.
     */
    @Override
    public Long getRelatedId() {
        return this.getEntityId();
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getGeoLatitude() {
        return geoLatitude;
    }

    public void setGeoLatitude(Double geoLatitude) {
        this.geoLatitude = geoLatitude;
    }

    public Double getGeoLongitude() {
        return geoLongitude;
    }

    public void setGeoLongitude(Double geoLongitude) {
        this.geoLongitude = geoLongitude;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getSubregionName() {
        return subregionName;
    }

    public void setSubregionName(String subregionName) {
        this.subregionName = subregionName;
    }

    public String getPriceSummaryName() {
        return priceSummaryName;
    }

    public void setPriceSummaryName(String priceSummaryName) {
        this.priceSummaryName = priceSummaryName;
    }

    public Double getPriceSummaryPrice() {
        return priceSummaryPrice;
    }

    public void setPriceSummaryPrice(Double priceSummaryPrice) {
        this.priceSummaryPrice = priceSummaryPrice;
    }

    public Boolean getPriceSummaryPriceIncludesTax() {
        return priceSummaryPriceIncludesTax;
    }

    public void setPriceSummaryPriceIncludesTax(Boolean priceSummaryPriceIncludesTax) {
        this.priceSummaryPriceIncludesTax = priceSummaryPriceIncludesTax;
    }

    /**
     * Derived rather than stored: true only when both coordinates are non-null, so a latitude
     * alone gives false.
     */
    public boolean isMappingDataAvailable(){ return this.getGeoLatitude() != null && this.getGeoLongitude() != null; }

    public String getFormattedHours() {
        return formattedHours;
    }

    public void setFormattedHours(String formattedHours) {
        this.formattedHours = formattedHours;
    }

    public HoursType getHoursType() {
        return hoursType;
    }

    public void setHoursType(HoursType hoursType) {
        this.hoursType = hoursType;
    }

    public boolean getSkipHoursCalc() {return this.skipHoursCalc; }

    public void setSkipHoursCalc(boolean skipHoursCalc) {this.skipHoursCalc = skipHoursCalc; }

    public String getTodaysHoursDate() {
        return todaysHoursDate;
    }

    public void setTodaysHoursDate(String todaysHoursDate) {
        this.todaysHoursDate = todaysHoursDate;
    }

    public String getTodaysHours() {
        return todaysHours;
    }

    public void setTodaysHours(String todaysHours) {
        this.todaysHours = todaysHours;
    }

    public String getTodaysHoursDescription() {
        return todaysHoursDescription;
    }

    public void setTodaysHoursDescription(String todaysHoursDescription) {
        this.todaysHoursDescription = todaysHoursDescription;
    }

    public HoursType getTodaysHoursType() {
        return todaysHoursType;
    }

    public void setTodaysHoursType(HoursType todaysHoursType) {
        this.todaysHoursType = todaysHoursType;
    }

    public HoursDefinitionType getTodaysHoursDefinitionType() {
        return todaysHoursDefinitionType;
    }

    public void setTodaysHoursDefinitionType(HoursDefinitionType todaysHoursDefinitionType) {
        this.todaysHoursDefinitionType = todaysHoursDefinitionType;
    }

    public String getNextHoursDescription() {
        return nextHoursDescription;
    }

    public void setNextHoursDescription(String nextHoursDescription) {
        this.nextHoursDescription = nextHoursDescription;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    /**
     * Alias of getId and setId over the same field; setting either changes both views.
     */
    public Long getEventId() {
        return this.id;
    }

    public void setEventId(Long eventId) {
        this.id = eventId;
    }

    public boolean isSpecialHoursAvailable() {
        return specialHoursAvailable;
    }

    public void setSpecialHoursAvailable(boolean specialHoursAvailable) {
        this.specialHoursAvailable = specialHoursAvailable;
    }

    /**
     * Passes this summary itself, with the trip date and the open-on-trip-date flag, to
     * HoursHelper and returns its text. EntityEventSummary.this is simply the current instance
     * here.
     */
    public String formatCalculatedHours(CalendarDateTime tripDate, boolean isEventOpenOnTripDate){
       return HoursHelper.formatHours(EntityEventSummary.this, tripDate, isEventOpenOnTripDate);
    }

    public DisplayFormatHours getDisplayFormatHours() {
        return displayFormatHours;
    }

    public void setDisplayFormatHours(DisplayFormatHours displayFormatHours) {
        this.displayFormatHours = displayFormatHours;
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

    public String getNextHoursForTripDatesDescription() {
        return nextHoursForTripDatesDescription;
    }

    public void setNextHoursForTripDatesDescription(String nextHoursForTripDatesDescription) {
        this.nextHoursForTripDatesDescription = nextHoursForTripDatesDescription;
    }

    public String getPriceSummaryFormatted() {
        return priceSummaryFormatted;
    }

    public void setPriceSummaryFormatted(String priceSummaryFormatted) {
        this.priceSummaryFormatted = priceSummaryFormatted;
    }

    public void resetHours(){
    }

    public Integer getTodaysHoursStartTime() {
        return todaysHoursStartTime;
    }

    public void setTodaysHoursStartTime(Integer todaysHoursStartTime) {
        this.todaysHoursStartTime = todaysHoursStartTime;
    }

    public Integer getTodaysHoursEndTime() {
        return todaysHoursEndTime;
    }

    public void setTodaysHoursEndTime(Integer todaysHoursEndTime) {
        this.todaysHoursEndTime = todaysHoursEndTime;
    }

    public String getEventTypeOptions() {
        return eventTypeOptions;
    }

    public void setEventTypeOptions(String eventTypeOptions) {
        this.eventTypeOptions = eventTypeOptions;
    }

    /**
     * Same substring test as hasOptionToHidePrice, but for detail-only; null options give false.
     */
    public boolean showDetailOnly(){
        return this.getEventTypeOptions() != null ? this.getEventTypeOptions().contains("detail-only") : false;
    }

}
