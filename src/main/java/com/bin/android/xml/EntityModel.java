/*
 * Maps the full XML record of one entity: identity and version, address, contact details, hours,
 * facts, classification ids, links to other entities, nested geo, content, review, event and facet
 * sections, and a numbered second action. Simple fills the annotated fields directly, so getters
 * alone suffice for reading; setters exist for only some fields, and the rest cannot be changed
 * through this class. Every value, including numeric-looking ids and coordinates, is kept as text,
 * and a missing element leaves its field null.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Entity fields shared by the embedded and standalone entity models. Every element is optional.
 */
public class EntityModel {

	/**
	 * Element names are taken from field names since no name attribute is given, so renaming any
	 * field here changes the XML element it binds and silently drops that value on read.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String entityId;

	/**
	 * Version is text; nothing in this class parses or compares it against a stored copy.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String version;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String name;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String address1;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String address2;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String city;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String state;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String postalCode;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String description;

	/**
	 * Coordinates stay as text, as in the geo model, with no format or range check.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String geoLat;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String geoLong;

	/**
	 * Display format and hours type are carried as id strings, not resolved objects.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String displayFormatEntityId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String hoursTypeId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String displayFormatHoursId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String localPhone;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String tollFreePhone;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String fax;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String email;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String url;

	/**
	 * Raw hours text is held unparsed next to the hours type and display format ids.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String hours;

	/**
	 * The Boolean wrapper, not boolean, lets an absent element stay null so "not sent" differs
	 * from false; unboxing it without a null check throws NullPointerException.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private Boolean hoursTodayIgnoreStart;

	/**
	 * Facts text and its type id travel as a pair, and both have setters.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String facts;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String factsTypeId;

	/**
	 * Business status, entity type, subregion and destination are plain id strings, readable but
	 * not settable here.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String entityBusinessStatusId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String entityTypeId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String travelSubregionId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String travelDestinationId;

	/**
	 * Other entities are linked by id only; the related entity and related type come as one
	 * numbered pair, and this model holds a single such pair.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String parentEntityId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String relatedEntityId1;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String relatedTypeId1;

	/**
	 * Each nested section is its own mapped class and is null when its element is missing, so
	 * callers must null-check before walking into geos, content, reviews, events or facets.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private EntityGeosModel geosModel;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private EntitiesContentModel entitiesContentModel;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private ReviewSummariesModel reviewSummariesModel;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private EntityEventsModel eventsModel;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private EntitySearchableFacetsModel searchableFacetsModel;

	/**
	 * The second action arrives as three loose optional strings; nothing ties them together or
	 * checks that all three are present.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String action2Url;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String action2TypeId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String action2Info;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getDescription() {
		return description;
	}

	public String getGeoLat() {
		return geoLat;
	}

	public void setGeoLat(String geoLat) {
		this.geoLat = geoLat;
	}

	public String getGeoLong() {
		return geoLong;
	}

	public void setGeoLong(String geoLong) {
		this.geoLong = geoLong;
	}

	public String getDisplayFormatEntityId() {
		return displayFormatEntityId;
	}

	public String getHoursTypeId() {
		return hoursTypeId;
	}

	public String getDisplayFormatHoursId() {
		return displayFormatHoursId;
	}

	public String getLocalPhone() {
		return localPhone;
	}

	public void setLocalPhone(String localPhone) {
		this.localPhone = localPhone;
	}

	public String getTollFreePhone() {
		return tollFreePhone;
	}

	public void setTollFreePhone(String tollFreePhone) {
		this.tollFreePhone = tollFreePhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public Boolean getHoursTodayIgnoreStart() {
		return hoursTodayIgnoreStart;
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

	public String getEntityBusinessStatusId() {
		return entityBusinessStatusId;
	}

	public String getEntityTypeId() {
		return entityTypeId;
	}

	public String getTravelSubregionId() {
		return travelSubregionId;
	}

	public String getTravelDestinationId() {
		return travelDestinationId;
	}

	public String getParentEntityId() {
		return parentEntityId;
	}

	public String getRelatedEntityId1() {
		return relatedEntityId1;
	}

	public String getRelatedTypeId1() {
		return relatedTypeId1;
	}

	public EntityGeosModel getGeosModel() {
		return geosModel;
	}

	public EntitiesContentModel getEntitiesContentModel() {
		return entitiesContentModel;
	}

	public ReviewSummariesModel getReviewSummariesModel() {
		return reviewSummariesModel;
	}

	public EntityEventsModel getEventsModel() {
		return eventsModel;
	}

	public EntitySearchableFacetsModel getSearchableFacetsModel() {
		return searchableFacetsModel;
	}

	public String getAction2Url() {
		return action2Url;
	}

	public String getAction2TypeId() {
		return action2TypeId;
	}

	public String getAction2Info() {
		return action2Info;
	}

}
