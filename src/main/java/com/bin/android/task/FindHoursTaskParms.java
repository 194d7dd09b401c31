/*
 * Parameters for an hours lookup, carrying an entity id and an event id, each a Long that stays
 * null until set.
 */
package com.bin.android.task;

public class FindHoursTaskParms {
    private Long entityId;
    private Long eventId;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }
}
