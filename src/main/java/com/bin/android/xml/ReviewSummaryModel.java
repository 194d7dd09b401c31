/*
 * Holds one review summary as six optional string fields that the Simple XML framework reads from,
 * or writes to, elements in the travel-guide types namespace. Every element has required = false,
 * so a missing element leaves its field null instead of failing the parse. The only logic is plain
 * getters and setters. Subclasses such as ReviewSummaryWebLinkModel add nothing and reuse these
 * fields.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class ReviewSummaryModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String reviewSummaryId;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String url;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String entityId;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String reviewProviderId;

    /**
     * sequence and summaryUpdatedDate stay strings exactly as read, with no number or date parsing
     * here, so any ordering or date logic must convert them first.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String sequence;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String summaryUpdatedDate;

    public String getReviewSummaryId() {
        return reviewSummaryId;
    }

    public void setReviewSummaryId(String reviewSummaryId) {
        this.reviewSummaryId = reviewSummaryId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummaryUpdatedDate() {
        return summaryUpdatedDate;
    }

    public void setSummaryUpdatedDate(String summaryUpdatedDate) {
        this.summaryUpdatedDate = summaryUpdatedDate;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getReviewProviderId() {
        return reviewProviderId;
    }

    public void setReviewProviderId(String reviewProviderId) {
        this.reviewProviderId = reviewProviderId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
