/*
 * Data holder for one detail row of an entity event, listed inside EntityEventDetailsModel as
 * detailModel entries. Simple XML binds each field to an optional element of the same name in the
 * types namespace, and fields stay null when their element is missing. Values are kept as read:
 * price, sequence and type identifiers are text, and only priceIncludesTax is Boolean.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Entity event detail model
 */
public class EntityEventDetailModel {

    /**
     * Renaming an element name here changes which XML element is read and written.
     */
    @Element(name = "eventId", required = false)
    @Namespace(reference = TYPES_NS)
    private String eventId;

    @Element(name = "detailTypeId", required = false)
    @Namespace(reference = TYPES_NS)
    private String detailTypeId;

    @Element(name = "name", required = false)
    @Namespace(reference = TYPES_NS)
    private String name;

    /**
     * Text; sort as numbers only after parsing, since "10" precedes "9" as strings.
     */
    @Element(name = "sequence", required = false)
    @Namespace(reference = TYPES_NS)
    private String sequence;

    @Element(name = "eventDetailId", required = false)
    @Namespace(reference = TYPES_NS)
    private String eventDetailId;

    @Element(name = "contentId", required = false)
    @Namespace(reference = TYPES_NS)
    private String contentId;

    /**
     * Raw text with no numeric parsing, so any separators or currency marks pass through
     * unchanged; parse before any arithmetic.
     */
    @Element(name = "price", required = false)
    @Namespace(reference = TYPES_NS)
    private String price;

    /**
     * Stored as given; no rule is applied to the price here.
     */
    @Element(name = "priceRule", required = false)
    @Namespace(reference = TYPES_NS)
    private String priceRule;

    /**
     * Boxed so a missing element yields null, which is neither true nor false; unboxing it into a
     * boolean throws NullPointerException.
     */
    @Element(name = "priceIncludesTax", required = false)
    @Namespace(reference = TYPES_NS)
    private Boolean priceIncludesTax;

    /**
     * Kept alongside factsTypeId, but the code sets and reads the two independently.
     */
    @Element(name = "facts", required = false)
    @Namespace(reference = TYPES_NS)
    private String facts;

    @Element(name = "factsTypeId", required = false)
    @Namespace(reference = TYPES_NS)
    private String factsTypeId;

    /**
     * Not checked to be a well-formed URL.
     */
    @Element(name = "websiteUrl", required = false)
    @Namespace(reference = TYPES_NS)
    private String websiteUrl;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDetailTypeId() {
        return detailTypeId;
    }

    public void setDetailTypeId(String detailTypeId) {
        this.detailTypeId = detailTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getEventDetailId() {
        return eventDetailId;
    }

    public void setEventDetailId(String eventDetailId) {
        this.eventDetailId = eventDetailId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceRule() {
        return priceRule;
    }

    public void setPriceRule(String priceRule) {
        this.priceRule = priceRule;
    }

    /**
     * Null when priceIncludesTax was absent from the XML.
     */
    public Boolean getPriceIncludesTax() {
        return priceIncludesTax;
    }

    public void setPriceIncludesTax(Boolean priceIncludesTax) {
        this.priceIncludesTax = priceIncludesTax;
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

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
}
