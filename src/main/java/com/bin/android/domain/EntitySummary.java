/*
 * A compact record of one entity as shown in lists, bookmarks and tag views: identity, type,
 * location, price summary and a set of opening-hours fields. It implements Bookmarkable and
 * TaggableObject, turning its flat fields into the display lines those callers ask for. Helper
 * builds the distance, region and price text. Hours text comes from handing the whole object to
 * HoursHelper.formatHours with the current date and time. The todays* and next* hours fields are
 * held here and read and written through the interface getters and setters.
 */
package com.bin.android.domain;

import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HoursHelper;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

public class EntitySummary implements Bookmarkable, TaggableObject {

	/**
	 * Null until set; formatDistance passes it to Helper as it is.
	 */
	private Double distance;
	
	private Long id;
	
	private String name;
	
	private String entityTypeId;
	
	private String entityTypeName;

	private Double geoLatitude;
	
	private Double geoLongitude;
	
	/**
	 * Read only by formatRelationshipType; null means no relationship label is produced.
	 */
	private String relationshipTypeId;

	private String subregionName;
	
	private String regionName;
	
	private String description;

	private String businessStatus;
	
	private String priceSummaryName;
	
	private Double priceSummaryPrice;

	/**
	 * When set, this preformatted price overrides the name, price and tax fields in
	 * formatPriceSummary.
	 */
	private String priceSummaryFormatted;
	
	private Boolean priceSummaryPriceIncludesTax;
	
	private String hours;
	private String formattedHours;
	private HoursType hoursType;
	
	private boolean skipHoursCalc;
	private String todaysHours;
	private String todaysHoursDescription;
	private String todaysHoursDate;
	private String nextHoursDescription;
	
	private HoursType todaysHoursType;
	private HoursDefinitionType todaysHoursDefinitionType;
	
	private Integer todaysHoursStartTime;
	private Integer todaysHoursEndTime;
	
	private boolean specialHoursAvailable;
	
	private boolean openTripDates;
	private String nextHoursForTripDatesDescription;
	
	private boolean openToday;
	
	private DisplayFormatHours displayFormatHours;

	public EntitySummary() {
	}

	public EntitySummary(final Long id) {
		setId(id);
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	public String getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(final String entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(final Double distance) {
		this.distance = distance;
	}

	@Override
	public Double getGeoLatitude() {
		return geoLatitude;
	}

	public void setGeoLatitude(final Double geoLatitude) {
		this.geoLatitude = geoLatitude;
	}

	@Override
	public Double getGeoLongitude() {
		return geoLongitude;
	}

	public void setGeoLongitude(final Double geoLongitude) {
		this.geoLongitude = geoLongitude;
	}

	public String getEntityTypeName() {
		return entityTypeName;
	}

	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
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

	@Override
	public String formatDistance() {
		return Helper.formatDistanceWithLabel(getDistance());
	}

	@Override
	public String formatDescription1(boolean includeRelationship) {
		// The includeRelationship flag is ignored here; the first line is always the entity type
		// name.
		return getEntityTypeName();
	}

	@Override
	public String formatDescription2() {
		// A temporary closure takes priority over the description: businessStatus "CLOSED_TEMP"
		// gives the closed banner even when a description exists. Otherwise a null description
		// shows "----".
		return ("CLOSED_TEMP".equals(this.getBusinessStatus()) ? "** Temporarily Closed **" : (getDescription() == null) ? "----" : getDescription());
	}
	
	/**
	 * A null id yields null and "LANDLORD" yields "Landlord"; every other id falls to the default
	 * "Located At".
	 */
	public String formatRelationshipType() {
		String result = null;
		// This guard is needed because a switch on a null String throws NullPointerException.
		if (getRelationshipTypeId() != null) {
			switch (getRelationshipTypeId()) {
				case "LANDLORD":
					result = "Landlord";
					break;
				default:
					result = "Located At";
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		// Returns the name, which may be null.
		return getName();
	}

	@Override
	public BookmarkType getBookmarkType() {
		return BookmarkType.ENTITY;
	}

	@Override
	public TaggableObjectType getTaggableObjectType() {
		return TaggableObjectType.ENTITY;
	}

	@Override
	public String getTypeId() {
		return getEntityTypeId();
	}

	@Override
	public String getTypeName() {
		return getEntityTypeName();
	}

	@Override
	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	@Override
	public String formatRegion() {
		return Helper.formatRegionWithLabel(getSubregionName(), getRegionName());
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String formatPriceSummary() {
		// A preformatted price string wins and gets a "Price: " prefix, so X becomes "Price: X".
		// Only when it is null are the name, price and tax flag passed to Helper.
		if (this.getPriceSummaryFormatted() != null) {
			return "Price: " + this.getPriceSummaryFormatted();
		} else {
			return Helper.formatPriceSummaryWithLabel(getPriceSummaryName(), getPriceSummaryPrice(), getPriceSummaryPriceIncludesTax());
		}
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

	@Override
	public boolean isMappingDataAvailable() {
		// Both coordinates must be present; a latitude without a longitude counts as no mapping
		// data.
		return (getGeoLatitude() != null && getGeoLongitude() != null);
	}

	@Override
	public String getHours() {
		return hours;
	}

	@Override
	public void setHours(String hours) {
		this.hours = hours;
	}

	@Override
	public HoursType getHoursType() {
		return hoursType;
	}

	@Override
	public void setHoursType(HoursType hoursType) {
		this.hoursType = hoursType;
	}

	@Override
	public boolean getSkipHoursCalc() {
		return skipHoursCalc;
	}

	@Override
	public void setSkipHoursCalc(boolean skipHoursCalc) {
		this.skipHoursCalc = skipHoursCalc;
	}

	@Override
	public String getTodaysHoursDate() {
		return todaysHoursDate;
	}

	@Override
	public void setTodaysHoursDate(String todaysHoursDate) {
		this.todaysHoursDate = todaysHoursDate;
	}

	@Override
	public String getTodaysHours() {
		return todaysHours;
	}

	@Override
	public void setTodaysHours(String todaysHours) {
		this.todaysHours = todaysHours;
	}

	@Override
	public String getTodaysHoursDescription() {
		return todaysHoursDescription;
	}

	@Override
	public void setTodaysHoursDescription(String todaysHoursDescription) {
		this.todaysHoursDescription = todaysHoursDescription;
	}

	@Override
	public HoursType getTodaysHoursType() {
		return todaysHoursType;
	}

	@Override
	public void setTodaysHoursType(HoursType todaysHoursType) {
		this.todaysHoursType = todaysHoursType;
	}

	@Override
	public HoursDefinitionType getTodaysHoursDefinitionType() {
		return todaysHoursDefinitionType;
	}

	@Override
	public void setTodaysHoursDefinitionType(HoursDefinitionType todaysHoursDefinitionType) {
		this.todaysHoursDefinitionType = todaysHoursDefinitionType;
	}

	@Override
	public String getNextHoursDescription() {
		return nextHoursDescription;
	}

	@Override
	public void setNextHoursDescription(String nextHoursDescription) {
		this.nextHoursDescription = nextHoursDescription;
	}

	@Override
	public Long getEntityId() {
		// The entity id is this object's own id, so setEntityId and setId change the same field.
		return getId();
	}

	@Override
	public void setEntityId(Long entityId) {
		setId(entityId);
	}

	@Override
	public boolean isSpecialHoursAvailable() {
		return specialHoursAvailable;
	}

	@Override
	public void setSpecialHoursAvailable(boolean specialHoursAvailable) {
		this.specialHoursAvailable = specialHoursAvailable;
	}

	@Override
	public String formatCalculatedHours(CalendarDateTime currentDateTime, boolean startOfSentence) {
		// Passes this object to HoursHelper, along with the current time and whether the text
		// opens a sentence.
		return HoursHelper.formatHours(this, currentDateTime, startOfSentence);
	}

	@Override
	public DisplayFormatHours getDisplayFormatHours() {
		return displayFormatHours;
	}

	public void setDisplayFormatHours(DisplayFormatHours displayFormatHours) {
		this.displayFormatHours = displayFormatHours;
	}

	@Override
	public boolean isOpenToday() {
		return openToday;
	}

	@Override
	public void setOpenToday(boolean openToday) {
		this.openToday = openToday;
	}

	@Override
	public boolean isOpenTripDates() {
		return openTripDates;
	}

	@Override
	public void setOpenTripDates(boolean openTripDates) {
		this.openTripDates = openTripDates;
	}

	@Override
	public String getNextHoursForTripDatesDescription() {
		return nextHoursForTripDatesDescription;
	}

	@Override
	public void setNextHoursForTripDatesDescription(String nextHoursForTripDatesDescription) {
		this.nextHoursForTripDatesDescription = nextHoursForTripDatesDescription;
	}

	public String getPriceSummaryFormatted() {
		return priceSummaryFormatted;
	}

	public void setPriceSummaryFormatted(String priceSummaryFormatted) {
		this.priceSummaryFormatted = priceSummaryFormatted;
	}

	@Override
	public String getFormattedHours() {
		return formattedHours;
	}

	@Override
	public void setFormattedHours(String formattedHours) {
		this.formattedHours = formattedHours;
	}

	@Override
	public void resetHours() {
	}

	@Override
	public Integer getTodaysHoursStartTime() {
		return todaysHoursStartTime;
	}

	@Override
	public void setTodaysHoursStartTime(Integer todaysHoursStartTime) {
		this.todaysHoursStartTime = todaysHoursStartTime;
	}

	@Override
	public Integer getTodaysHoursEndTime() {
		return todaysHoursEndTime;
	}

	@Override
	public void setTodaysHoursEndTime(Integer todaysHoursEndTime) {
		this.todaysHoursEndTime = todaysHoursEndTime;
	}

	public String getRelationshipTypeId() {
		return relationshipTypeId;
	}

	public void setRelationshipTypeId(String relationshipTypeId) {
		this.relationshipTypeId = relationshipTypeId;
	}

	@Override
	public Long getRelatedId() {
		// This summary carries no related object or event: both ids read as null, and setEventId
		// discards its argument.
		return null;
	}

	@Override
	public Long getEventId() {
		return null;
	}

	@Override
	public void setEventId(Long eventId) {
	}

}
