/*
 * Holds the inputs for an event-details lookup: an event id, an event-detail id, a flag asking for
 * details with content, and an event-detail type id. It is a plain mutable holder with no checks.
 */
package com.bin.android.task;

/**
 * Parameters class used to hold parameters when executing FindEventDetails.
 *
 */
public class FindEventDetailsTaskParms {

    private Long    eventId;
    private Long    eventDetailId;
    /**
     * Primitive, so it reads false when never set, while the Long and String fields read null.
     */
    private boolean findDetailsWithContent;
    private String  eventDetailTypeId;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getEventDetailId() {
        return eventDetailId;
    }

    public void setEventDetailId(Long eventDetailId) {
        this.eventDetailId = eventDetailId;
    }

    public boolean isFindDetailsWithContent() {
        return findDetailsWithContent;
    }

    public void setFindDetailsWithContent(boolean findDetailsWithContent) {
        this.findDetailsWithContent = findDetailsWithContent;
    }

    public String getEventDetailTypeId() {
        return eventDetailTypeId;
    }

    public void setEventDetailTypeId(String eventDetailTypeId) {
        this.eventDetailTypeId = eventDetailTypeId;
    }
}
