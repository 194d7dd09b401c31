/*
 * Data holder for one deal attached to an entity, mapped by Simple XML onto optional elements in
 * the types namespace and listed inside EntityDealsModel as entityDealModel entries. Every field
 * is a String, so counts, version and date-times pass through as text with no parsing, range or
 * format checks. Fields missing from the XML stay null.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Entity deal model.
 */
public class EntityDealModel {

    /**
     * Element names equal field names, and both reading and writing depend on them, so renaming
     * one changes the XML contract.
     */
    @Element(name = "entityId", required = false)
    @Namespace(reference = TYPES_NS)
    private String entityId;

    /**
     * Text, not a number: comparing versions as strings orders "10" before "9".
     */
    @Element(name = "version", required = false)
    @Namespace(reference = TYPES_NS)
    private String version;

    @Element(name = "dealId", required = false)
    @Namespace(reference = TYPES_NS)
    private String dealId;

    /**
     * Free text; no set of allowed status values is checked here.
     */
    @Element(name = "status", required = false)
    @Namespace(reference = TYPES_NS)
    private String status;

    @Element(name = "type", required = false)
    @Namespace(reference = TYPES_NS)
    private String type;

    @Element(name = "shortDescription", required = false)
    @Namespace(reference = TYPES_NS)
    private String shortDescription;

    @Element(name = "longDescription", required = false)
    @Namespace(reference = TYPES_NS)
    private String longDescription;

    @Element(name = "termsConditions", required = false)
    @Namespace(reference = TYPES_NS)
    private String termsConditions;

    @Element(name = "instructions", required = false)
    @Namespace(reference = TYPES_NS)
    private String instructions;

    /**
     * Held as text, so comparing it with reservationsAvailable needs parsing first, since
     * "10".compareTo("9") is negative while 10 is greater than 9.
     */
    @Element(name = "reservationsLimit", required = false)
    @Namespace(reference = TYPES_NS)
    private String reservationsLimit;

    /**
     * No check here ties this to reservationsLimit, so a value above the limit is accepted as is.
     */
    @Element(name = "reservationsAvailable", required = false)
    @Namespace(reference = TYPES_NS)
    private String reservationsAvailable;

    /**
     * Raw date-time text; nothing here ensures it falls before expirationDateTime or follows any
     * format.
     */
    @Element(name = "effectiveDateTime", required = false)
    @Namespace(reference = TYPES_NS)
    private String effectiveDateTime;

    @Element(name = "expirationDateTime", required = false)
    @Namespace(reference = TYPES_NS)
    private String expirationDateTime;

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

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * Returns null when the element was absent, so parse only after a null check.
     */
    public String getReservationsLimit() {
        return reservationsLimit;
    }

    public void setReservationsLimit(String reservationsLimit) {
        this.reservationsLimit = reservationsLimit;
    }

    public String getReservationsAvailable() {
        return reservationsAvailable;
    }

    public void setReservationsAvailable(String reservationsAvailable) {
        this.reservationsAvailable = reservationsAvailable;
    }

    public String getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(String effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    /**
     * Returned exactly as read, with no time zone handling.
     */
    public String getExpirationDateTime() {
        return expirationDateTime;
    }

    public void setExpirationDateTime(String expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }
}
