/*
 * Describes one content item that belongs to an Entity: its id, name, type, order, offline and
 * third-party flags, source details and verification date. Its accessors store values as given.
 * Three checks turn those values into booleans: two map nullable Boolean flags to true only when
 * they hold TRUE, and one matches the type string against two video type names.
 */
package com.bin.android.domain;

public class EntityContent implements Cloneable {

    /**
     * Set from a Long or from decimal text parsed by Long.valueOf, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private Long remoteId;
    /**
     * A reference back to the owning Entity; setting it does not add this item to that Entity's
     * content list.
     */
    private Entity entity;
    private String name;
    private String type;
    /**
     * Kept as a nullable Boolean; isOffline turns null into false.
     */
    private Boolean offline;
    private Integer sequence;
    private Boolean thirdPartyContent;
    private String thirdPartyContentId;
    private String lastVerifiedDate;
    private String contentSourceId;
    private String contentSourceUrl;
    /**
     * A primitive that is false until set.
     */
    private boolean calcExists;

    public EntityContent(Long id) {
        setRemoteId(id);
    }

    public EntityContent(String id) {
        this(Long.valueOf(id));
    }

    public EntityContent() {
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getOffline() {
        return offline;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    /**
     * Boolean.TRUE.equals is true only for TRUE, so null and FALSE both give false without
     * unboxing.
     */
    public boolean isOffline() {
        return Boolean.TRUE.equals(getOffline());
    }

    /**
     * An exact, case-sensitive match: "VIDEO" or "VIDEO_EVENT" gives true, "video" gives false,
     * and a null type gives false without throwing.
     */
    public boolean isVideo() {
        return "VIDEO_EVENT".equals(getType()) || "VIDEO".equals(getType());
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Boolean getThirdPartyContent() {
        return thirdPartyContent;
    }

    public void setThirdPartyContent(Boolean thirdPartyContent) {
        this.thirdPartyContent = thirdPartyContent;
    }

    /**
     * Like isOffline, null counts as false.
     */
    public boolean isThirdPartyContent() {
        return Boolean.TRUE.equals(getThirdPartyContent());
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

    public boolean isCalcExists() {
        return calcExists;
    }

    public void setCalcExists(boolean calcExists) {
        this.calcExists = calcExists;
    }

    /**
     * Returns the name, which may be null.
     */
    @Override
    public String toString(){
        return getName();
    }
}
