/*
 * Holds the full detail of one event as a mutable bean: identity, type, owning and
 * derived-location entities, two typed relationships to other entities, content details, hours,
 * reservation links, facts, status and visitor restrictions. Most members are plain accessors. The
 * rest compute answers from stored fields on each call, such as whether any restriction is set,
 * which URL to book through, which details carry content and whether regular hours exist.
 * Departure and check-in location ids are read from the two relationship slots only when each
 * slot's type string matches, so each relationship and its type belong together. Reservation state
 * is worked out by Helper from reservationInfo.
 */
package com.bin.android.domain;

import android.text.TextUtils;

import com.bin.android.shared.DisplayFormatFacts;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EventStatus;
import com.bin.android.shared.Helper;
import com.nordelor.util.tg.hours.HoursType;

import java.util.ArrayList;
import java.util.List;

public class EntityEvent {

    private Long id;
    private Integer sequence;
    private String name;
    private String description;
    /**
     * Source of getEventTypeId and getEventTypeName, which both return null while this is unset.
     */
    private EntityEventType eventType;
    private Entity entity;
    private Entity derivedLocationEntity;
    /**
     * Reported by getDepartureLocationEntityId only while entityRelationship1Type is exactly
     * DEPART_LOC. With any other type, or a null type, the entity is still stored but that getter
     * returns null.
     */
    private Entity entityRelationship1; //e.g. a departure Location
    private String entityRelationship1Type;
    /**
     * Paired the same way with entityRelationship2Type, which must equal CHECKIN_LOC for
     * getCheckinLocationEntityId to report this entity.
     */
    private Entity entityRelationship2; //e.g. a check in Location
    private String entityRelationship2Type;
    /**
     * May remain null, in which case addDetail drops its argument and getDetailsWithContent
     * returns an empty list. getDetails hands out this same list, not a copy.
     */
    private List<EntityEventDetail> details;
    /**
     * Together with hoursType, decides isRegularHoursAvailable; null or empty text counts as no
     * regular hours.
     */
    private String hours;
    private HoursType hoursType;
    private DisplayFormatHours displayFormatHours;
    /**
     * A Boolean rather than a boolean, so an unset value stays null instead of reading as false.
     */
    private Boolean hoursTodayIgnoreStart;
    private String nextHoursDescription;
    private String nextHoursForTripDatesDescription;
    private Integer maximumCapacity;
    private String reservationInfo;
    private String reservationUrl;
    private String websiteUrl;
    private List<EventSearchableFacet> searchableFacets;
    private String facts;
    private String factsTypeId;
    private EventStatus status;
    private DisplayFormatFacts displayFormatFacts;
    /**
     * The six numeric restriction fields and restrictionHealth are nullable; hasRestrictions
     * treats only null as not set.
     */
    private Integer restrictionMinimumAge;
    private Integer restrictionMaximumAge;
    private Integer restrictionMinimumHeight;
    private Integer restrictionMaximumHeight;
    private Integer restrictionMinimumWeight;
    private Integer restrictionMaximumWeight;
    private String restrictionHealth;
    /**
     * Stored flags that default to false; they are set by the caller rather than computed from any
     * field.
     */
    private boolean mappingDataAvailable;
    private boolean specialHoursAvailable;

    public EntityEvent() {
    }

    public EntityEvent(Long id) {
        this.setId(id);
    }

    /**
     * Parses the id with Long.valueOf, so "42" yields 42L. A null, blank or non-numeric string
     * throws NumberFormatException before any field is set.
     */
    public EntityEvent(String id) {
        this(Long.valueOf(id));
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Null-safe view of the event type: a missing eventType gives null instead of a
     * NullPointerException. getEventTypeName works the same way.
     */
    public String getEventTypeId(){
        return this.getEventType() == null ? null : this.getEventType().getId();
    }

    public String getEventTypeName(){
        return this.getEventType() == null ? null : this.getEventType().getName();
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public Integer getMaximumCapacity() { return maximumCapacity; }

    public void setMaximumCapacity(Integer maximumCapacity) { this.maximumCapacity = maximumCapacity;}

    /**
     * True as soon as any one of the seven restriction fields is non-null. Only null is tested, so
     * a minimum age of 0 or an empty health string still counts as a restriction.
     */
    public boolean hasRestrictions(){
        return (this.getRestrictionMinimumAge() != null || this.getRestrictionMaximumAge() != null ||
                this.getRestrictionMinimumHeight() != null || this.getRestrictionMaximumHeight() != null ||
                this.getRestrictionMinimumWeight() != null || this.getRestrictionMaximumWeight() != null ||
                this.getRestrictionHealth() != null);
    }

    /**
     * Keeps null as null instead of producing the text "null"; a capacity of 30 gives "30".
     */
    public String formatMaximumCapacity(){return this.getMaximumCapacity() == null ? null : this.getMaximumCapacity().toString();}

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EntityEventDetail> getDetails() {
        return details;
    }

    public void setDetails(List<EntityEventDetail> details) {
        this.details = details;
    }

    /**
     * Appends only when a list is already present, so setDetails must run first or the detail is
     * dropped. That list must also accept add, or the call throws.
     */
    public void addDetail(EntityEventDetail detail) {
        if (this.getDetails() != null) {
            this.getDetails().add(detail);
        }
    }

    /**
     * Builds a fresh list on each call, so changes to the result do not touch details. Order
     * follows details, and having no details gives an empty list, never null.
     */
    public List<EntityEventDetail> getDetailsWithContent(){
        List<EntityEventDetail> list = new ArrayList<EntityEventDetail>();
        if ( ( this.getDetails() != null) && (this.getDetails().size()>0) ){
            for (EntityEventDetail detail : this.getDetails()){
                // A detail is kept only if it has content and that content has a remote id. For
                // example, three details where one has no content and one has content without a
                // remote id yield a list of one.
                if (detail.getContent() != null && detail.getContent().getRemoteId() != null)
                list.add(detail);
            }
        }
        return list;
    }

    public String getReservationInfo() {
        return reservationInfo;
    }

    public void setReservationInfo(String reservationInfo) {
        this.reservationInfo = reservationInfo;
    }

    /**
     * Reservation state has no field of its own; both this and getReservableDescription are
     * computed by Helper from reservationInfo on each call.
     */
    public boolean isReservable(){
        return Helper.isReservable(getReservationInfo());
    }

    public String getReservableDescription(){
        return Helper.getReservableDescription(getReservationInfo());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Entity getEntityRelationship2() {
        return entityRelationship2;
    }

    public void setEntityRelationship2(Entity entityRelationship2) {
        this.entityRelationship2 = entityRelationship2;
    }

    public String getEntityRelationship2Type() {
        return entityRelationship2Type;
    }

    public void setEntityRelationship2Type(String entityRelationship2Type) {
        this.entityRelationship2Type = entityRelationship2Type;
    }

    public List<EventSearchableFacet> getSearchableFacets() {
        return searchableFacets;
    }

    public void setSearchableFacets(List<EventSearchableFacet> searchableFacets) {
        this.searchableFacets = searchableFacets;
    }

    public String getReservationUrl() {
        return reservationUrl;
    }

    /**
     * Prefers reservationUrl, falls back to websiteUrl, and otherwise returns null. Only null is
     * tested, so an empty reservationUrl still wins over a set website URL.
     */
    public String calcReservationUrl(){
        if (this.getReservationUrl() != null)
            return this.getReservationUrl();
        if (this.getWebsiteUrl() != null)
            return this.getWebsiteUrl();
        return null;
    }

    public void setReservationUrl(String reservationUrl) {
        this.reservationUrl = reservationUrl;
    }

    public Entity getDerivedLocationEntity() {
        return derivedLocationEntity;
    }

    public void setDerivedLocationEntity(Entity derivedLocationEntity) {
        this.derivedLocationEntity = derivedLocationEntity;
    }

    public HoursType getHoursType() {
        return hoursType;
    }

    public void setHoursType(HoursType hoursType) {
        this.hoursType = hoursType;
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

    public DisplayFormatFacts getDisplayFormatFacts() {
        return displayFormatFacts;
    }

    public void setDisplayFormatFacts(DisplayFormatFacts displayFormatFacts) {
        this.displayFormatFacts = displayFormatFacts;
    }

    public EventStatus getStatus() {
        return status;
    }

    public void setStatus(EventStatus status) {
        this.status = status;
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

    public String getRestrictionHealth() {
        return restrictionHealth;
    }

    public void setRestrictionHealth(String restrictionHealth) {
        this.restrictionHealth = restrictionHealth;
    }

    public DisplayFormatHours getDisplayFormatHours() {
        return displayFormatHours;
    }

    public void setDisplayFormatHours(DisplayFormatHours displayFormatHours) {
        this.displayFormatHours = displayFormatHours;
    }

    /**
     * The type comparison is an exact, case-sensitive match against DEPART_LOC with the constant
     * on the left, so a null type simply fails. The result is the related entity's remote id.
     */
    public Long getDepartureLocationEntityId(){
        if (this.getEntityRelationship1() != null && "DEPART_LOC".equals(this.getEntityRelationship1Type()))
                return this.getEntityRelationship1().getRemoteId();
        else
            return null;
    }


    /**
     * Mirrors the departure lookup on the second relationship slot, requiring type CHECKIN_LOC.
     */
    public Long getCheckinLocationEntityId(){
        if (this.getEntityRelationship2() != null && "CHECKIN_LOC".equals(this.getEntityRelationship2Type()))
            return this.getEntityRelationship2().getRemoteId();
        else
            return null;
    }

    public boolean isMappingDataAvailable() {
        return mappingDataAvailable;
    }

    public void setMappingDataAvailable(boolean mappingAvailable) {
        this.mappingDataAvailable = mappingAvailable;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public EntityEventType getEventType() {
        return eventType;
    }

    public void setEventType(EntityEventType eventType) {
        this.eventType = eventType;
    }

    public boolean isSpecialHoursAvailable() {
        return specialHoursAvailable;
    }

    public void setSpecialHoursAvailable(boolean specialHoursAvailable) {
        this.specialHoursAvailable = specialHoursAvailable;
    }

    /**
     * Requires both non-empty hours text (TextUtils.isEmpty treats null and "" alike) and a
     * non-null hoursType. For example, hours set with hoursType null gives false.
     * specialHoursAvailable plays no part.
     */
    public boolean isRegularHoursAvailable(){
        return !TextUtils.isEmpty(this.getHours()) && this.getHoursType() != null;
    }

    public String getNextHoursDescription() {
        return nextHoursDescription;
    }

    public void setNextHoursDescription(String nextHoursDescription) {
        this.nextHoursDescription = nextHoursDescription;
    }

    public String getNextHoursForTripDatesDescription() {
        return nextHoursForTripDatesDescription;
    }

    public void setNextHoursForTripDatesDescription(String nextHoursForTripDatesDescription) {
        this.nextHoursForTripDatesDescription = nextHoursForTripDatesDescription;
    }

    public Boolean getHoursTodayIgnoreStart() {
        return hoursTodayIgnoreStart;
    }

    public void setHoursTodayIgnoreStart(Boolean hoursTodayIgnoreStart) {
        this.hoursTodayIgnoreStart = hoursTodayIgnoreStart;
    }
}
