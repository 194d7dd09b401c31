/*
 * Result of an event search: a success flag, the request id, one EntityEvent and a list of
 * EntityEventSummary items, so a single type can hold either one event or a list of events.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventSummary;

import java.util.List;

public class FindEventsResult {
    /**
     * Primitive, so a result nobody filled in reads as unsuccessful.
     */
    private boolean success;
    private String requestId;
    private EntityEvent event;
    private List<EntityEventSummary> events;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public EntityEvent getEvent() {
        return event;
    }

    public void setEvent(EntityEvent event) {
        this.event = event;
    }

    public List<EntityEventSummary> getEvents() {
        return events;
    }

    public void setEvents(List<EntityEventSummary> events) {
        this.events = events;
    }
}
