/*
 * Carries one set of mapped results: a VersionedData value, lists of entity types, business
 * statuses, travel regions, searchable facets, event types, geo types, fact types and referrals,
 * and single PromoTypes and HoursData values. There is no logic here. Each field has a getter and
 * setter pair that stores or returns the reference exactly as given. Every field starts null and
 * stays null until its setter runs, so readers should expect null for anything the producer did
 * not fill.
 */
package com.bin.android.xml;

import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.FactType;
import com.bin.android.domain.HoursData;
import com.bin.android.domain.PromoTypes;
import com.bin.android.domain.Referral;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.VersionedData;

import java.util.List;

public class VersionedDataMappingResult {
    private VersionedData versionedData;
    /**
     * The lists are kept by reference, not copied. A caller that changes a list returned by a
     * getter changes the list this object holds, and changes made by whoever built the list show
     * up here too.
     */
    private List<EntityType> entityTypes;
    private List<EntityBusinessStatus> entityBusinessStatuses;
    private List<TravelRegion> travelRegions;
    private List<SearchableFacet> searchableFacets;
    /**
     * The field and accessor names say eventTypes while the element type is EntityEventType, and
     * renaming one side does not rename the other.
     */
    private List<EntityEventType> eventTypes;
    private List<EntityGeoType> entityGeoTypes;
    private List<FactType> factTypes;
    private PromoTypes promoTypes;
    private HoursData hoursData;
    private List<Referral> referrals;

    public VersionedData getVersionedData() {
        return versionedData;
    }

    public void setVersionedData(VersionedData versionedData) {
        this.versionedData = versionedData;
    }

    public List<EntityType> getEntityTypes() {
        return entityTypes;
    }

    public void setEntityTypes(List<EntityType> entityTypes) {
        this.entityTypes = entityTypes;
    }

    public List<EntityBusinessStatus> getEntityBusinessStatuses() {
        return entityBusinessStatuses;
    }

    public void setEntityBusinessStatuses(List<EntityBusinessStatus> entityBusinessStatuses) {
        this.entityBusinessStatuses = entityBusinessStatuses;
    }

    public List<TravelRegion> getTravelRegions() {
        return travelRegions;
    }

    public void setTravelRegions(List<TravelRegion> travelRegions) {
        this.travelRegions = travelRegions;
    }

    public List<SearchableFacet> getSearchableFacets() {
        return searchableFacets;
    }

    public void setSearchableFacets(List<SearchableFacet> searchableFacets) {
        this.searchableFacets = searchableFacets;
    }

    public List<EntityEventType> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<EntityEventType> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public List<EntityGeoType> getEntityGeoTypes() {
        return entityGeoTypes;
    }

    public void setEntityGeoTypes(List<EntityGeoType> entityGeoTypes) {
        this.entityGeoTypes = entityGeoTypes;
    }

    public List<FactType> getFactTypes() {
        return factTypes;
    }

    public void setFactTypes(List<FactType> factTypes) {
        this.factTypes = factTypes;
    }

    public PromoTypes getPromoTypes() {
        return promoTypes;
    }

    public void setPromoTypes(PromoTypes promoTypes) {
        this.promoTypes = promoTypes;
    }

    public HoursData getHoursData() {
        return hoursData;
    }

    public void setHoursData(HoursData hoursData) {
        this.hoursData = hoursData;
    }

    public List<Referral> getReferrals() {
        return referrals;
    }

    public void setReferrals(List<Referral> referrals) {
        this.referrals = referrals;
    }
}
