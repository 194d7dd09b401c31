/*
 * Carries one verification detail for an entity: its own identifier, the detail type it refers to,
 * whether it was verified, free-text notes and a verified date. Each is an optional child element
 * in the types namespace and stays null when it is absent from the XML.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Declares the types namespace under the prefix types for this class's element.
 */
@Namespace(prefix="types", reference="http://xml.vendor.example/travel-guide/1.0/types")
public class EntityVerificationDetailModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String entityVerificationDetailId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String verificationDetailTypeId;

    /**
     * A Boolean wrapper rather than a primitive, so a missing element reads as null, which is
     * distinct from an explicit false.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private Boolean verified;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String notes;

    /**
     * Kept as the raw text of the element; nothing here parses or checks it as a date.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String verifiedDate;

    public String getEntityVerificationDetailId() {
        return entityVerificationDetailId;
    }

    public void setEntityVerificationDetailId(String entityVerificationDetailId) {
        this.entityVerificationDetailId = entityVerificationDetailId;
    }

    public String getVerificationDetailTypeId() {
        return verificationDetailTypeId;
    }

    public void setVerificationDetailTypeId(String verificationDetailTypeId) {
        this.verificationDetailTypeId = verificationDetailTypeId;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getVerifiedDate() {
        return verifiedDate;
    }

    public void setVerifiedDate(String verifiedDate) {
        this.verifiedDate = verifiedDate;
    }
}
