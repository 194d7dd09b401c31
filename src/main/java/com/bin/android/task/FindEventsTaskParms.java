/*
 * Parameters for an event search: a request id, a single event id, and an EventSearchCriteria
 * holding the search filters.
 */
package com.bin.android.task;

import com.bin.android.shared.EventSearchCriteria;

public class FindEventsTaskParms {
    private String requestId;
    private Long eventId;
    /**
     * The criteria object is held by reference; later changes to the same object show here.
     */
    private EventSearchCriteria searchCriteria;

    public String getRequestId() {
        return requestId;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public EventSearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(EventSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }
}
