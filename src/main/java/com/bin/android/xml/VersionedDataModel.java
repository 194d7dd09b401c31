/*
 * Binds the VersionedDataModel XML element through the Simple XML framework, with each field being
 * one optional child element whose own model type holds that section's content. Simple creates the
 * object with the no-argument constructor and fills the annotated fields directly by reflection,
 * so the getters and setters serve other code. Any section missing from the document stays null,
 * and elements not declared here are skipped rather than rejected. Callers must therefore
 * null-check each section before using it.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple ignore elements and attributes that have no matching field. With
 * strict reading an unknown child would make the read fail.
 */
@Root(name ="VersionedDataModel", strict = false)
@NamespaceList({
    // When written, the root element declares the first namespace as the default, with no prefix,
    // and binds the second to the prefix types.
    @Namespace(reference="http://xml.travelguide.example/travel-guide/1.0/messages"),
    @Namespace(reference="http://xml.travelguide.example/travel-guide/1.0/types", prefix = "types")
})
public class VersionedDataModel {

    // Every element is marked required = false, so a document may omit any section and the
    // matching field is then left null instead of the read failing.
    @Element(name = "versionedDataHeaderModel", required = false)
    private VersionedDataHeaderModel versionedDataHeaderModel;
    @Element(name = "entityTypesModel", required = false)
    private EntityTypesModel entityTypesModel;
    @Element(name = "entityBusinessStatusesModel", required = false)
    private EntityBusinessStatusesModel entityBusinessStatusesModel;
    @Element(name = "travelRegionsModel", required = false)
    private TravelRegionsModel travelRegionsModel;
    @Element(name = "searchableFacetsModel", required = false)
    private SearchableFacetsModel searchableFacetsModel;
    // The XML name eventTypesModel must stay as written to match existing documents even though
    // the type is EntityEventTypesModel. The accessors follow the field name, not the type.
    @Element(name = "eventTypesModel", required = false)
    private EntityEventTypesModel eventTypesModel;
    @Element(name = "entityGeoTypesModel", required = false)
    private EntityGeoTypesModel entityGeoTypesModel;
    @Element(name = "factTypesModel", required = false)
    private FactTypesModel factTypesModel;
    @Element(name = "promoTypesModel", required = false)
    private PromoTypesModel promoTypesModel;
    @Element(name = "hoursDataModel", required = false)
    private HoursDataModel hoursDataModel;
    @Element(name = "referralsModel", required = false)
    private ReferralsModel referralsModel;

    // Simple needs a no-argument constructor to create the object before setting fields, so this
    // one must remain if other constructors are ever added.
    public VersionedDataModel() {
    }

    public VersionedDataHeaderModel getVersionedDataHeaderModel() {
        return versionedDataHeaderModel;
    }

    public void setVersionedDataHeaderModel(VersionedDataHeaderModel versionedDataHeaderModel) {
        this.versionedDataHeaderModel = versionedDataHeaderModel;
    }

    public EntityEventTypesModel getEventTypesModel() {
        return eventTypesModel;
    }

    public void setEventTypesModel(EntityEventTypesModel eventTypesModel) {
        this.eventTypesModel = eventTypesModel;
    }

    public EntityTypesModel getEntityTypesModel() {
        return entityTypesModel;
    }

    public void setEntityTypesModel(EntityTypesModel entityTypesModel) {
        this.entityTypesModel = entityTypesModel;
    }

    public EntityBusinessStatusesModel getEntityBusinessStatusesModel() {
        return entityBusinessStatusesModel;
    }

    public void setEntityBusinessStatusesModel(EntityBusinessStatusesModel entityBusinessStatusesModel) {
        this.entityBusinessStatusesModel = entityBusinessStatusesModel;
    }

    public TravelRegionsModel getTravelRegionsModel() {
        return travelRegionsModel;
    }

    public void setTravelRegionsModel(TravelRegionsModel travelRegionsModel) {
        this.travelRegionsModel = travelRegionsModel;
    }

    public SearchableFacetsModel getSearchableFacetsModel() {
        return searchableFacetsModel;
    }

    public void setSearchableFacetsModel(SearchableFacetsModel searchableFacetsModel) {
        this.searchableFacetsModel = searchableFacetsModel;
    }

    public EntityGeoTypesModel getEntityGeoTypesModel() {
        return entityGeoTypesModel;
    }

    public void setEntityGeoTypesModel(EntityGeoTypesModel entityGeoTypesModel) {
        this.entityGeoTypesModel = entityGeoTypesModel;
    }

    public FactTypesModel getFactTypesModel() {
        return factTypesModel;
    }

    public void setFactTypesModel(FactTypesModel factTypesModel) {
        this.factTypesModel = factTypesModel;
    }

    public PromoTypesModel getPromoTypesModel() {
        return promoTypesModel;
    }

    public void setPromoTypesModel(PromoTypesModel promoTypesModel) {
        this.promoTypesModel = promoTypesModel;
    }

    public HoursDataModel getHoursDataModel() {
        return hoursDataModel;
    }

    public void setHoursDataModel(HoursDataModel hoursDataModel) {
        this.hoursDataModel = hoursDataModel;
    }

    public ReferralsModel getReferralsModel() {
        return referralsModel;
    }

    public void setReferralsModel(ReferralsModel referralsModel) {
        this.referralsModel = referralsModel;
    }
}
