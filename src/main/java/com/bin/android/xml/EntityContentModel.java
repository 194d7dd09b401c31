/*
 * Plain data holder for one content record of an entity, with every field bound by Simple XML to
 * an optional element of the same name in the types namespace. Absent elements leave fields at
 * null, so callers must null-check each getter, including the two Boolean ones. No conversion or
 * validation happens here: identifiers, the sequence and the date travel as raw text.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Entity content model
 */
public class EntityContentModel {
    /**
     * Renaming an element here changes the XML read and written wherever this model is nested.
     */
    @Element(name = "entityContentId", required = false)
    @Namespace(reference = TYPES_NS)
    private String entityContentId;

    /**
     * Boxed Boolean so an absent element reads as null rather than false; unboxing that null into
     * a boolean throws NullPointerException.
     */
    @Element(name = "offline", required = false)
    @Namespace(reference = TYPES_NS)
    private Boolean offline;

    @Element(name = "type", required = false)
    @Namespace(reference = TYPES_NS)
    private String type;

    @Element(name = "name", required = false)
    @Namespace(reference = TYPES_NS)
    private String name;

    @Element(name = "entityId", required = false)
    @Namespace(reference = TYPES_NS)
    private String entityId;

    /**
     * Kept as text, so ordering by it is lexical unless the caller parses it; for example "10"
     * sorts before "9".
     */
    @Element(name = "sequence", required = false)
    @Namespace(reference = TYPES_NS)
    private String sequence;

    /**
     * Set and read independently of thirdPartyContentId; the code enforces no link between the
     * two.
     */
    @Element(name = "thirdPartyContent", required = false)
    @Namespace(reference = TYPES_NS)
    private Boolean thirdPartyContent;

    @Element(name = "thirdPartyContentId", required = false)
    @Namespace(reference = TYPES_NS)
    private String thirdPartyContentId;

    /**
     * Stored as the raw element text with no date parsing or format check.
     */
    @Element(name = "lastVerifiedDate", required = false)
    @Namespace(reference = TYPES_NS)
    private String lastVerifiedDate;

    @Element(name = "contentSourceId", required = false)
    @Namespace(reference = TYPES_NS)
    private String contentSourceId;

    @Element(name = "contentSourceUrl", required = false)
    @Namespace(reference = TYPES_NS)
    private String contentSourceUrl;

    public String getEntityContentId() {
        return entityContentId;
    }

    public void setEntityContentId(String entityContentId) {
        this.entityContentId = entityContentId;
    }

    /**
     * Returns null when the offline element was missing.
     */
    public Boolean getOffline() {
        return offline;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public Boolean getThirdPartyContent() {
        return thirdPartyContent;
    }

    public void setThirdPartyContent(Boolean thirdPartyContent) {
        this.thirdPartyContent = thirdPartyContent;
    }

    public String getThirdPartyContentId() {
        return thirdPartyContentId;
    }

    public void setThirdPartyContentId(String thirdPartyContentId) {
        this.thirdPartyContentId = thirdPartyContentId;
    }

    public String getLastVerifiedDate() {
        return lastVerifiedDate;
    }

    public void setLastVerifiedDate(String lastVerifiedDate) {
        this.lastVerifiedDate = lastVerifiedDate;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public void setContentSourceId(String contentSourceId) {
        this.contentSourceId = contentSourceId;
    }

    public String getContentSourceUrl() {
        return contentSourceUrl;
    }

    public void setContentSourceUrl(String contentSourceUrl) {
        this.contentSourceUrl = contentSourceUrl;
    }

}
