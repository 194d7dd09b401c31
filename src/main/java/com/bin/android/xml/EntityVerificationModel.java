/*
 * Describes one verification record for an entity: the entity's identifier and name, the
 * verification's own identifier and status, a nested set of detail records, notes, a remote image
 * location with its type, and address, phone and coordinate fields. Every field maps to an
 * optional child element in the types namespace, so absent elements leave fields null. No
 * constructor is declared, so a new instance also starts with all fields null.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

@Namespace(prefix="types", reference="http://xml.vendor.example/travel-guide/1.0/types")
public class EntityVerificationModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String entityId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String entityName;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String entityVerificationId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String entityVerificationStatusId;

    /**
     * A nested element, not an inline list. When it is absent the field stays null, so callers
     * must check it before reading the detail list inside.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private EntityVerificationDetailsModel detailsModel;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String notes;

    /**
     * The image location and its type are plain strings; nothing in this class reads, resolves or
     * fetches them.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String imageRemoteLocation;

    /**
     * Paired with imageRemoteLocation, but the two are set independently and nothing here keeps
     * them consistent.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String imageRemoteLocationType;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String address1;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String city;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String localPhone;

    /**
     * Latitude and longitude are held as text exactly as they appear in the XML; converting them
     * to numbers, and handling empty or malformed values, is left to callers.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String geoLat;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String geoLong;


    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityVerificationId() {
        return entityVerificationId;
    }

    public void setEntityVerificationId(String entityVerificationId) {
        this.entityVerificationId = entityVerificationId;
    }

    public String getEntityVerificationStatusId() {
        return entityVerificationStatusId;
    }

    public void setEntityVerificationStatusId(String entityVerificationStatusId) {
        this.entityVerificationStatusId = entityVerificationStatusId;
    }

    /**
     * Returns the nested details wrapper as stored, or null when the XML had no detailsModel
     * element and no setter supplied one.
     */
    public EntityVerificationDetailsModel getDetailsModel() {
        return detailsModel;
    }

    /**
     * Stores the reference given; passing null leaves the optional details element out of any
     * later output.
     */
    public void setDetailsModel(EntityVerificationDetailsModel detailsModel) {
        this.detailsModel = detailsModel;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getImageRemoteLocation() {
        return imageRemoteLocation;
    }

    public void setImageRemoteLocation(String imageRemoteLocation) {
        this.imageRemoteLocation = imageRemoteLocation;
    }

    public String getImageRemoteLocationType() {
        return imageRemoteLocationType;
    }

    public void setImageRemoteLocationType(String imageRemoteLocationType) {
        this.imageRemoteLocationType = imageRemoteLocationType;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public void setLocalPhone(String localPhone) {
        this.localPhone = localPhone;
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
}
