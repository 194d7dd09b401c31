/*
 * Serializable filters for an event search: an entity id, an event type id, a related entity id
 * and a flag asking for the entity's primary event. Each is a plain field set one at a time
 * through its setter.
 */
package com.bin.android.shared;

import java.io.Serializable;

public class EventSearchCriteria implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances still be read after compatible changes to
     * the fields.
     */
    private static final long serialVersionUID = 1L;

    private Long entityId;
    private String eventTypeId;
    /**
     * Primitive, so it defaults to false, while the other filters default to null.
     */
    private boolean retrievePrimaryEventForEntity;
    private Long relatedEntityId;

    public EventSearchCriteria() {
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public boolean isRetrievePrimaryEventForEntity() {
        return retrievePrimaryEventForEntity;
    }

    public void setRetrievePrimaryEventForEntity(boolean retrievePrimaryEventForEntity) {
        this.retrievePrimaryEventForEntity = retrievePrimaryEventForEntity;
    }

    public Long getRelatedEntityId() {
        return relatedEntityId;
    }

    public void setRelatedEntityId(Long relatedEntityId) {
        this.relatedEntityId = relatedEntityId;
    }
}
