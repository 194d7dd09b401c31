/*
 * Carries the outcome of an event detail lookup. It holds a single detail when one was requested
 * by id, otherwise a list of an event's details, plus the requested detail type id.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityEventDetail;

import java.util.List;

public class FindEventDetailsResult
{
    private boolean               success;
    /**
     * Filled only by the search by event; it stays null when a single detail was requested by id.
     */
    private List<EntityEventDetail> details;
    /**
     * Filled only when a detail id was given; it stays null after a search by event.
     */
    private EntityEventDetail detail;
    /**
     * Copied from the request so the listener can tell which detail type this result belongs to.
     */
    private String                detailTypeId;

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public List<EntityEventDetail> getDetails()
    {
        return details;
    }

    public void setDetails(List<EntityEventDetail> details)
    {
        this.details = details;
    }
    
    public EntityEventDetail getDetail()
    {
        return detail;
    }

    public void setDetail(EntityEventDetail detail)
    {
        this.detail = detail;
    }

    public String getDetailTypeId()
    {
        return detailTypeId;
    }

    public void setDetailTypeId(String detailTypeId)
    {
        this.detailTypeId = detailTypeId;
    }
}
