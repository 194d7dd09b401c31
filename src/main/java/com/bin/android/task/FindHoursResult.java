/*
 * Result of an hours lookup: a success flag, the entity and event ids it concerns, and the list of
 * Hours.
 */
package com.bin.android.task;

import com.bin.android.domain.Hours;

import java.util.List;

public class FindHoursResult {
    private boolean success;
    /**
     * Both ids mirror the fields on FindHoursTaskParms and stay null until set.
     */
    private Long entityId;
    private Long eventId;
    private List<Hours> hours;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public List<Hours> getHours() {
        return hours;
    }

    public void setHours(List<Hours> hours) {
        this.hours = hours;
    }
}
