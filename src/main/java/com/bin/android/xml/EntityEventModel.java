/*
 * Holds one event record that the Simple XML framework reads from or writes to XML. Each field
 * maps to an optional child element named after the field and qualified with the types namespace,
 * so any element absent from the input leaves its field null instead of failing the read. Almost
 * every value, including ids, ages, heights, weights and capacity, stays raw text that callers
 * must parse. Only hoursTodayIgnoreStart is converted, to a Boolean, and two fields hold nested
 * models that the framework fills the same way.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntityEventModel {
	
	/**
	 * The framework takes each element name from its field name, so renaming any field here
	 * changes the element the model expects and emits. required=false lets the element be missing,
	 * which leaves the field null.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String entityId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String eventId;
		
	/**
	 * The hours text, hoursTypeId and displayFormatHoursId are separate elements read
	 * independently, and nothing in this class ties them together or checks one against another.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String hours;	
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String hoursTypeId;
	
	/**
	 * The facts text works like hours: factsTypeId and displayFormatFactsId are read as separate,
	 * unrelated strings.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String facts;	
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String factsTypeId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String displayFormatFactsId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String name;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String description;
	
	/**
	 * Relations use two fixed id pairs, numbered 1 and 2, rather than a list. A third relation
	 * would need new fields, and so new XML elements.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String relatedEntityId1;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String relatedTypeId1;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String relatedEntityId2;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String relatedTypeId2;
	
	/**
	 * The sequence is text, so sorting on it without parsing compares strings: "10" sorts before
	 * "9".
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String sequence;
	
	/**
	 * The framework reads this nested element into an EntityEventDetailsModel. It stays null when
	 * absent, so callers must check it before reading through it.
	 */
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private EntityEventDetailsModel detailsModel;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String reservationInfo;
	
	/**
	 * Age, height and weight limits are unparsed min/max text pairs. No code here keeps a min at
	 * or below its max, and a missing element leaves that bound null.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String restrictMinAge;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String restrictMaxAge;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String restrictMinHeight;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String restrictMaxHeight;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String restrictMinWeight;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String restrictMaxWeight;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String restrictHealth;
	
	/**
	 * The capacity is text as well, so a non-numeric value is accepted here and only fails where a
	 * caller parses it.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String maximumCapacity;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String eventTypeId;
	
	/**
	 * This nested facets model is also optional and stays null when its element is absent.
	 */
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private EventSearchableFacetsModel searchableFacetsModel;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String reservationUrl;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String statusId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String displayFormatHoursId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String url;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String priceSummaryLabel;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String priceSummaryAverage;
	
	/**
	 * This is the only field the framework converts from text. Its type is the Boolean wrapper, so
	 * an absent element gives null, not false.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private Boolean hoursTodayIgnoreStart;	

	/**
	 * The accessors below only read and write fields. None of them validates, trims or converts,
	 * so a value set here is written back to XML exactly as given.
	 */
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getHoursTypeId() {
		return hoursTypeId;
	}

	public void setHoursTypeId(String hoursTypeId) {
		this.hoursTypeId = hoursTypeId;
	}

	public String getFacts() {
		return facts;
	}

	public void setFacts(String facts) {
		this.facts = facts;
	}

	public String getFactsTypeId() {
		return factsTypeId;
	}

	public void setFactsTypeId(String factsTypeId) {
		this.factsTypeId = factsTypeId;
	}

	public String getDisplayFormatFactsId() {
		return displayFormatFactsId;
	}

	public void setDisplayFormatFactsId(String displayFormatFactsId) {
		this.displayFormatFactsId = displayFormatFactsId;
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

	public String getRelatedTypeId1() {
		return relatedTypeId1;
	}

	public void setRelatedTypeId1(String relatedTypeId1) {
		this.relatedTypeId1 = relatedTypeId1;
	}

	public String getRelatedEntityId1() {
		return relatedEntityId1;
	}

	public void setRelatedEntityId1(String relatedEntityId1) {
		this.relatedEntityId1 = relatedEntityId1;
	}

	public String getRelatedEntityId2() {
		return relatedEntityId2;
	}

	public void setRelatedEntityId2(String relatedEntityId2) {
		this.relatedEntityId2 = relatedEntityId2;
	}

	public String getRelatedTypeId2() {
		return relatedTypeId2;
	}

	public void setRelatedTypeId2(String relatedTypeId2) {
		this.relatedTypeId2 = relatedTypeId2;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/**
	 * Returns the nested object itself, so changes made through it show in this event.
	 */
	public EntityEventDetailsModel getDetailsModel() {
		return detailsModel;
	}

	public void setDetailsModel(EntityEventDetailsModel detailsModel) {
		this.detailsModel = detailsModel;
	}	

	public String getReservationInfo() {
		return reservationInfo;
	}

	public void setReservationInfo(String reservationInfo) {
		this.reservationInfo = reservationInfo;
	}

	public String getRestrictMinAge() {
		return restrictMinAge;
	}

	public void setRestrictMinAge(String restrictMinAge) {
		this.restrictMinAge = restrictMinAge;
	}

	public String getRestrictMaxAge() {
		return restrictMaxAge;
	}

	public void setRestrictMaxAge(String restrictMaxAge) {
		this.restrictMaxAge = restrictMaxAge;
	}

	public String getRestrictMinHeight() {
		return restrictMinHeight;
	}

	public void setRestrictMinHeight(String restrictMinHeight) {
		this.restrictMinHeight = restrictMinHeight;
	}

	public String getRestrictMaxHeight() {
		return restrictMaxHeight;
	}

	public void setRestrictMaxHeight(String restrictMaxHeight) {
		this.restrictMaxHeight = restrictMaxHeight;
	}

	public String getRestrictMinWeight() {
		return restrictMinWeight;
	}

	public void setRestrictMinWeight(String restrictMinWeight) {
		this.restrictMinWeight = restrictMinWeight;
	}

	public String getRestrictMaxWeight() {
		return restrictMaxWeight;
	}

	public void setRestrictMaxWeight(String restrictMaxWeight) {
		this.restrictMaxWeight = restrictMaxWeight;
	}

	public String getRestrictHealth() {
		return restrictHealth;
	}

	public void setRestrictHealth(String restrictHealth) {
		this.restrictHealth = restrictHealth;
	}

	public String getMaximumCapacity() {
		return maximumCapacity;
	}

	public void setMaximumCapacity(String maximumCapacity) {
		this.maximumCapacity = maximumCapacity;
	}

	public String getEventTypeId() {
		return eventTypeId;
	}

	public void setEventTypeId(String eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public EventSearchableFacetsModel getSearchableFacetsModel() {
		return searchableFacetsModel;
	}

	/**
	 * Passing null drops the nested element when this model is written, because the framework
	 * skips optional fields that are null.
	 */
	public void setSearchableFacetsModel(
			EventSearchableFacetsModel searchableFacetsModel) {
		this.searchableFacetsModel = searchableFacetsModel;
	}

	public String getReservationUrl() {
		return reservationUrl;
	}

	public void setReservationUrl(String reservationUrl) {
		this.reservationUrl = reservationUrl;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getDisplayFormatHoursId() {
		return displayFormatHoursId;
	}

	public void setDisplayFormatHoursId(String displayFormatHoursId) {
		this.displayFormatHoursId = displayFormatHoursId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPriceSummaryLabel() {
		return priceSummaryLabel;
	}

	public void setPriceSummaryLabel(String priceSummaryLabel) {
		this.priceSummaryLabel = priceSummaryLabel;
	}

	public String getPriceSummaryAverage() {
		return priceSummaryAverage;
	}

	public void setPriceSummaryAverage(String priceSummaryAverage) {
		this.priceSummaryAverage = priceSummaryAverage;
	}

	/**
	 * Returns null when the element was absent. Boolean.TRUE.equals(getHoursTodayIgnoreStart())
	 * treats that case as false without unboxing.
	 */
	public Boolean getHoursTodayIgnoreStart() {
		return hoursTodayIgnoreStart;
	}

	public void setHoursTodayIgnoreStart(Boolean hoursTodayIgnoreStart) {
		this.hoursTodayIgnoreStart = hoursTodayIgnoreStart;
	}

}
