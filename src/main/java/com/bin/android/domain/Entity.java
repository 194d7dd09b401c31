/*
 * Holds the data for one located item as a domain object: identity, type, description, address,
 * contact details, coordinates, optional simple-event details and a set of hours fields. Most
 * members are plain accessors that store and return the given references with no validation or
 * copying. The class implements CalculatedHoursSummary, so its raw hours and hours type sit beside
 * fields for today's and upcoming hours; this class only stores those fields, and
 * formatCalculatedHours hands the whole object to HoursHelper. A few derived checks combine
 * fields: coordinates for mapping, restrictions and reservability of the simple event, and whether
 * regular hours are present.
 */
package com.bin.android.domain;

import android.text.TextUtils;

import com.bin.android.shared.DisplayFormatEntity;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HoursHelper;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * An Entity represents a mainly geo-located item (e.g. point of interest or
 * activity).
 */
public class Entity implements Cloneable, CalculatedHoursSummary {

    /**
     * Server-side identifier; getEntityId and setEntityId read and write this same field, so the
     * two pairs of accessors are always in step.
     */
    private Long remoteId;
    private String name;
    private String description;
    private EntityType entityType;
    /**
     * Both lists are stored by reference, so a caller that changes a list after setContent or
     * setReviewSummaries also changes what this object returns.
     */
    private List<EntityContent> content;
    private List<ReviewSummary> reviewSummaries;

    // Multiple geo coordinates
    private List<EntityGeo> geo;

    // Geo coordinates used for mapping
    private Double geoLatitude;
    /**
     * Both coordinates must be non-null for isMappingDataAvailable and createLatLng to treat the
     * item as mappable; setting only one leaves it unmappable.
     */
    private Double geoLongitude;

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private TravelSubregion travelSubregion;

    /**
     * Stored as given; nothing in this class reads it.
     */
    private EntityBusinessStatus businessStatus;

    private String localPhone;
    private String tollFreePhone;
    private String fax;
    private String email;
    private String websiteUrl;

    /**
     * Parent and entityRelationship1 refer to other Entity objects by reference, so toString,
     * which prints only the name, never follows them.
     */
    private Entity parent;

    /**
     * Raw hours text, paired with hoursType below; isRegularHoursAvailable needs both to be
     * present.
     */
    private String hours;
    private HoursType hoursType;
    /**
     * Part of the CalculatedHoursSummary contract; a primitive, so it is false until set.
     */
    private boolean skipHoursCalc;

    private Long version;

    private List<EntitySearchableFacet> searchableFacets;
    private List<EntityEvent> events;

    private DisplayFormatEntity displayFormatEntity;
    private DisplayFormatHours displayFormatHours;

    /**
     * The simpleEntityEvent fields carry one event's details inline on the item, separate from the
     * events list.
     */
    private Long simpleEntityEventId;
    private String simpleEntityEventDetailTypeId;
    private String simpleEntityEventReservationUrl;
    private String simpleEntityEventReservationInfo;
    private String simpleEntityEventWebsiteUrl;
    private String simpleEntityEventRestrictionHealth;
    /**
     * Each restriction bound is nullable; null means no bound, and any non-null bound makes
     * isSimpleEventRestricted true.
     */
    private Integer simpleEntityEventRestrictionMinimumAge;
    private Integer simpleEntityEventRestrictionMaximumAge;
    private Integer simpleEntityEventRestrictionMinimumHeight;
    private Integer simpleEntityEventRestrictionMaximumHeight;
    private Integer simpleEntityEventRestrictionMinimumWeight;
    private Integer simpleEntityEventRestrictionMaximumWeight;

    // Any additional key facts about the Entity
    private String facts;
    private String factsTypeId;
    private String action2TypeId;
    private String action2Info;
    private String action2Url;
    private String entityRelationship1Type;

    private String travelDestinationId;

    /**
     * These primitive flags default to false and are only ever changed through their setters.
     */
    private boolean specialHoursAvailable;
    private boolean openToday;
    private boolean openTripDates;

    /**
     * Today's and upcoming hours fields hold results supplied from outside through the interface
     * setters; nothing in this class computes or clears them, and resetHours leaves them as they
     * are.
     */
    private String todaysHoursDate;
    private String todaysHours;
    private Integer todaysHoursStartTime;
    private Integer todaysHoursEndTime;
    /**
     * A Boolean, so null, false and true are three distinct states; nothing in this class reads
     * it.
     */
    private Boolean hoursTodayIgnoreStart;
    private String todaysHoursDescription;
    private HoursType todaysHoursType;
    private HoursDefinitionType todaysHoursDefinitionType;
    private String nextHoursDescription;
    private String formattedHours;
    private String nextHoursForTripDatesDescription;

    /**
     * The related item and its type string are set independently; setting one does not change the
     * other.
     */
    private Entity entityRelationship1;

    /**
     * Leaves every field null or false; callers fill it through setters.
     */
    public Entity() {
    }

    public Entity(Long id) {
        setRemoteId(id);
    }

    public Entity(Long id, String name) {
        setRemoteId(id);
        setName(name);
    }

    /**
     * Parses the id with Long.valueOf, so "42" gives remoteId 42, while null or non-numeric text
     * throws NumberFormatException before any field is set.
     */
    public Entity(String id) {
        this(Long.valueOf(id));
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    /**
     * This class has no event id of its own, so it always returns null.
     */
    @Override
    public Long getEventId() {
        return null;
    }

    /**
     * Intentionally empty: the value passed in is discarded, and getEventId still returns null
     * afterwards.
     */
    @Override
    public void setEventId(Long eventId) {
    }

    public List<EntityContent> getContent() {
        return content;
    }

    public void setContent(List<EntityContent> content) {
        this.content = content;
    }

    public List<ReviewSummary> getReviewSummaries() {
        return reviewSummaries;
    }

    public void setReviewSummaries(List<ReviewSummary> reviewSummaries) {
        this.reviewSummaries = reviewSummaries;
    }

    /**
     * Also used as the toString result.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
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

    public TravelSubregion getTravelSubregion() {
        return travelSubregion;
    }

    public void setTravelSubregion(TravelSubregion travelSubregion) {
        this.travelSubregion = travelSubregion;
    }

    public EntityBusinessStatus getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(EntityBusinessStatus businessStatus) {
        this.businessStatus = businessStatus;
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

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    /**
     * The parameter name differs from the field, but the value goes straight into websiteUrl.
     */
    public void setWebsiteUrl(String webSite) {
        this.websiteUrl = webSite;
    }

    public Entity getParent() {
        return parent;
    }

    public void setParent(Entity parent) {
        this.parent = parent;
    }

    /**
     * Overrides the interface, so code working with CalculatedHoursSummary reads this raw string.
     */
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

    /**
     * Stored as given; nothing in this class compares or increments it.
     */
    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public List<EntityEvent> getEvents() {
        return events;
    }

    public void setEvents(List<EntityEvent> events) {
        this.events = events;
    }

    public List<EntitySearchableFacet> getSearchableFacets() {
        return searchableFacets;
    }

    public void setSearchableFacets(List<EntitySearchableFacet> searchableFacets) {
        this.searchableFacets = searchableFacets;
    }

    public List<EntityGeo> getGeo() {
        return geo;
    }

    public void setGeo(List<EntityGeo> geo) {
        this.geo = geo;
    }

    /**
     * Returns the name, so an unnamed Entity yields null here.
     */
    @Override
    public String toString() {
        return getName();
    }

    public DisplayFormatEntity getDisplayFormatEntity() {
        return displayFormatEntity;
    }

    public void setDisplayFormatEntity(DisplayFormatEntity displayFormatEntity) {
        this.displayFormatEntity = displayFormatEntity;
    }

    public Long getSimpleEntityEventId() {
        return simpleEntityEventId;
    }

    public void setSimpleEntityEventId(Long simpleEntityEventId) {
        this.simpleEntityEventId = simpleEntityEventId;
    }

    public String getSimpleEntityEventDetailTypeId() {
        return simpleEntityEventDetailTypeId;
    }

    public void setSimpleEntityEventDetailTypeId(String simpleEntityEventDetailTypeId) {
        this.simpleEntityEventDetailTypeId = simpleEntityEventDetailTypeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /**
     * Only the getter overrides the interface; setDisplayFormatHours is a plain method of this
     * class.
     */
    @Override
    public DisplayFormatHours getDisplayFormatHours() {
        return displayFormatHours;
    }

    public void setDisplayFormatHours(DisplayFormatHours displayFormatHours) {
        this.displayFormatHours = displayFormatHours;
    }

    /**
     * Checks only for null, not for range; a latitude of 0.0 with a longitude of 0.0 still counts
     * as available.
     */
    public boolean isMappingDataAvailable() {
        return getGeoLatitude() != null && getGeoLongitude() != null;
    }

    /**
     * Builds a new LatLng on each call from the two coordinates; for example, 45.5 and -122.6 give
     * LatLng(45.5, -122.6), while a null on either side returns null instead of unboxing it.
     */
    public LatLng createLatLng() {
        return isMappingDataAvailable() ? new LatLng(getGeoLatitude(), getGeoLongitude()) : null;
    }

    public String getSimpleEntityEventReservationUrl() {
        return simpleEntityEventReservationUrl;
    }

    public void setSimpleEntityEventReservationUrl(String simpleEntityEventReservationUrl) {
        this.simpleEntityEventReservationUrl = simpleEntityEventReservationUrl;
    }

    public String getSimpleEntityEventReservationInfo() {
        return simpleEntityEventReservationInfo;
    }

    public void setSimpleEntityEventReservationInfo(String simpleEntityEventReservationInfo) {
        this.simpleEntityEventReservationInfo = simpleEntityEventReservationInfo;
    }

    public String getSimpleEntityEventWebsiteUrl() {
        return simpleEntityEventWebsiteUrl;
    }

    public void setSimpleEntityEventWebsiteUrl(String simpleEntityEventWebsiteUrl) {
        this.simpleEntityEventWebsiteUrl = simpleEntityEventWebsiteUrl;
    }

    /**
     * The result depends only on simpleEntityEventReservationInfo, which is passed unchanged to
     * Helper.isReservable.
     */
    public boolean isSimpleEventReservable() {
        return Helper.isReservable(getSimpleEntityEventReservationInfo());
    }

    /**
     * True as soon as any one of the seven restriction fields is non-null; for example, only a
     * minimum age of 8 gives true, and all seven null gives false. The values themselves are never
     * compared.
     */
    public boolean isSimpleEventRestricted() {
        return getSimpleEntityEventRestrictionHealth() != null
                || getSimpleEntityEventRestrictionMaximumAge() != null
                || getSimpleEntityEventRestrictionMaximumHeight() != null
                || getSimpleEntityEventRestrictionMaximumWeight() != null
                || getSimpleEntityEventRestrictionMinimumAge() != null
                || getSimpleEntityEventRestrictionMinimumHeight() != null
                || getSimpleEntityEventRestrictionMinimumWeight() != null;
    }

    /**
     * Like isSimpleEventReservable, this passes only the reservation info to Helper.
     */
    public String getSimpleEventReservableDescription() {
        return Helper.getReservableDescription(getSimpleEntityEventReservationInfo());
    }

    /**
     * Null-safe: returns null when no EntityType is set instead of throwing.
     */
    public String getEntityTypeName() {
        return getEntityType() == null ? null : getEntityType().getName();
    }

    public Entity getEntityRelationship1() {
        return entityRelationship1;
    }

    public void setEntityRelationship1(Entity entityRelationship1) {
        this.entityRelationship1 = entityRelationship1;
    }

    public String getEntityRelationship1Type() {
        return entityRelationship1Type;
    }

    public void setEntityRelationship1Type(String entityRelationship1Type) {
        this.entityRelationship1Type = entityRelationship1Type;
    }

    /**
     * A stored flag from the hours interface; this class never derives it from the hours text.
     */
    @Override
    public boolean isSpecialHoursAvailable() {
        return specialHoursAvailable;
    }

    @Override
    public void setSpecialHoursAvailable(boolean specialHoursAvailable) {
        this.specialHoursAvailable = specialHoursAvailable;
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

    /**
     * TextUtils.isEmpty is true for null or zero-length text, so hours text with no hoursType, or
     * an hoursType with zero-length text, both give false.
     */
    public boolean isRegularHoursAvailable() {
        return !TextUtils.isEmpty(getHours()) && getHoursType() != null;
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

    /**
     * Start and end times are nullable Integers; they are stored as supplied, without any check
     * that the start comes before the end.
     */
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

    /**
     * Another name for remoteId: after setEntityId(7), getRemoteId returns 7, and the reverse also
     * holds.
     */
    @Override
    public Long getEntityId() {
        return getRemoteId();
    }

    @Override
    public void setEntityId(Long entityId) {
        setRemoteId(entityId);
    }

    /**
     * Holds a string supplied through the setter; it is not refreshed by formatCalculatedHours.
     */
    @Override
    public String getFormattedHours() {
        return formattedHours;
    }

    @Override
    public void setFormattedHours(String formattedHours) {
        this.formattedHours = formattedHours;
    }

    /**
     * Passes this object itself to HoursHelper.formatHours along with the date-time and the
     * endings flag, so the result depends on the hours fields set at the time of the call.
     */
    @Override
    public String formatCalculatedHours(CalendarDateTime calendarDateTime, boolean withEndings) {
        return HoursHelper.formatHours(this, calendarDateTime, withEndings);
    }

    @Override
    public String getNextHoursForTripDatesDescription() {
        return nextHoursForTripDatesDescription;
    }

    @Override
    public void setNextHoursForTripDatesDescription(String nextHoursForTripDatesDescription) {
        this.nextHoursForTripDatesDescription = nextHoursForTripDatesDescription;
    }

    /**
     * @return the simpleEntityEventRestrictionMinimumAge
     */
    public Integer getSimpleEntityEventRestrictionMinimumAge() {
        // Null means no minimum age; any non-null value, even 0, counts as a restriction in
        // isSimpleEventRestricted.
        return simpleEntityEventRestrictionMinimumAge;
    }

    /**
     * @param simpleEntityEventRestrictionMinimumAge the simpleEntityEventRestrictionMinimumAge to set
     */
    public void setSimpleEntityEventRestrictionMinimumAge(Integer simpleEntityEventRestrictionMinimumAge) {
        this.simpleEntityEventRestrictionMinimumAge = simpleEntityEventRestrictionMinimumAge;
    }

    /**
     * @return the simpleEntityEventRestrictionMaximumAge
     */
    public Integer getSimpleEntityEventRestrictionMaximumAge() {
        // Null means no maximum age; a non-null value alone is enough for isSimpleEventRestricted
        // to return true.
        return simpleEntityEventRestrictionMaximumAge;
    }

    /**
     * @param simpleEntityEventRestrictionMaximumAge the simpleEntityEventRestrictionMaximumAge to set
     */
    public void setSimpleEntityEventRestrictionMaximumAge(Integer simpleEntityEventRestrictionMaximumAge) {
        this.simpleEntityEventRestrictionMaximumAge = simpleEntityEventRestrictionMaximumAge;
    }

    /**
     * @return the simpleEntityEventRestrictionMinimumHeight
     */
    public Integer getSimpleEntityEventRestrictionMinimumHeight() {
        // As with the age bounds, a non-null value here marks the simple event as restricted.
        return simpleEntityEventRestrictionMinimumHeight;
    }

    /**
     * @param simpleEntityEventRestrictionMinimumHeight the simpleEntityEventRestrictionMinimumHeight to set
     */
    public void setSimpleEntityEventRestrictionMinimumHeight(Integer simpleEntityEventRestrictionMinimumHeight) {
        this.simpleEntityEventRestrictionMinimumHeight = simpleEntityEventRestrictionMinimumHeight;
    }

    /**
     * @return the simpleEntityEventRestrictionMaximumHeight
     */
    public Integer getSimpleEntityEventRestrictionMaximumHeight() {
        return simpleEntityEventRestrictionMaximumHeight;
    }

    /**
     * @param simpleEntityEventRestrictionMaximumHeight the simpleEntityEventRestrictionMaximumHeight to set
     */
    public void setSimpleEntityEventRestrictionMaximumHeight(Integer simpleEntityEventRestrictionMaximumHeight) {
        this.simpleEntityEventRestrictionMaximumHeight = simpleEntityEventRestrictionMaximumHeight;
    }

    /**
     * @return the simpleEntityEventRestrictionMinimumWeight
     */
    public Integer getSimpleEntityEventRestrictionMinimumWeight() {
        // A non-null minimum weight by itself makes isSimpleEventRestricted true.
        return simpleEntityEventRestrictionMinimumWeight;
    }

    /**
     * @param simpleEntityEventRestrictionMinimumWeight the simpleEntityEventRestrictionMinimumWeight to set
     */
    public void setSimpleEntityEventRestrictionMinimumWeight(Integer simpleEntityEventRestrictionMinimumWeight) {
        this.simpleEntityEventRestrictionMinimumWeight = simpleEntityEventRestrictionMinimumWeight;
    }

    /**
     * @return the simpleEntityEventRestrictionMaximumWeight
     */
    public Integer getSimpleEntityEventRestrictionMaximumWeight() {
        return simpleEntityEventRestrictionMaximumWeight;
    }

    /**
     * @param simpleEntityEventRestrictionMaximumWeight the simpleEntityEventRestrictionMaximumWeight to set
     */
    public void setSimpleEntityEventRestrictionMaximumWeight(Integer simpleEntityEventRestrictionMaximumWeight) {
        this.simpleEntityEventRestrictionMaximumWeight = simpleEntityEventRestrictionMaximumWeight;
    }

    /**
     * @return the simpleEntityEventRestrictionHealth
     */
    public String getSimpleEntityEventRestrictionHealth() {
        // A String check against null, so even a zero-length health note marks the simple event as
        // restricted.
        return simpleEntityEventRestrictionHealth;
    }

    /**
     * @param simpleEntityEventRestrictionHealth the simpleEntityEventRestrictionHealth to set
     */
    public void setSimpleEntityEventRestrictionHealth(String simpleEntityEventRestrictionHealth) {
        this.simpleEntityEventRestrictionHealth = simpleEntityEventRestrictionHealth;
    }

    /**
     * @param hoursTodayIgnoreStart the hoursTodayIgnoreStart to set
     */
    public void setHoursTodayIgnoreStart(Boolean hoursTodayIgnoreStart) {
        // Null is kept as null and not turned into false.
        this.hoursTodayIgnoreStart = hoursTodayIgnoreStart;
    }

    /**
     * @return the hoursTodayIgnoreStart
     */
    public Boolean getHoursTodayIgnoreStart() {
        return hoursTodayIgnoreStart;
    }

    /**
     * @return the travelDestinationId
     */
    public String getTravelDestinationId() {
        // Stored as given; nothing in this class reads it.
        return travelDestinationId;
    }

    /**
     * @param travelDestinationId the travelDestinationId to set
     */
    public void setTravelDestinationId(String travelDestinationId) {
        this.travelDestinationId = travelDestinationId;
    }

    /**
     * Does nothing for a plain Entity.
     */
    @Override
    public void resetHours() {
    }

    /**
     * Always null for a plain Entity.
     */
    public String getRegion() {
        return null;
    }

    /**
     * @return the action2TypeId
     */
    public String getAction2TypeId() {
        // The action2 type, info and url are three separate strings; setting one does not set or
        // clear the others.
        return action2TypeId;
    }

    /**
     * @param action2TypeId the action2TypeId to set
     */
    public void setAction2TypeId(String action2TypeId) {
        this.action2TypeId = action2TypeId;
    }

    /**
     * @return the action2Info
     */
    public String getAction2Info() {
        return action2Info;
    }

    /**
     * @param action2Info the action2Info to set
     */
    public void setAction2Info(String action2Info) {
        this.action2Info = action2Info;
    }

    /**
     * @return the action2Url
     */
    public String getAction2Url() {
        return action2Url;
    }

    /**
     * @param action2Url the action2Url to set
     */
    public void setAction2Url(String action2Url) {
        this.action2Url = action2Url;
    }

    /**
     * Always null for a plain Entity.
     */
    public String getLocation() {
        return null;
    }
}
