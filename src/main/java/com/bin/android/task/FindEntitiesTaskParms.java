/*
 * Parameters for an entity search: a request id, an entity id and an EntitySearchCriteria, each
 * null until set. The same two ids also appear as fields on FindEntitiesResult.
 */
package com.bin.android.task;

import com.bin.android.shared.EntitySearchCriteria;

public class FindEntitiesTaskParms
{
    private String requestId;
    private Long entityId;
    /**
     * The criteria object is held by reference, so changes made to it after setting also show
     * here.
     */
    private EntitySearchCriteria searchCriteria;

    public String getRequestId()
    {
        return requestId;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    public Long getEntityId()
    {
        return entityId;
    }

    public void setEntityId(Long entityId)
    {
        this.entityId = entityId;
    }

    public EntitySearchCriteria getSearchCriteria()
    {
        return searchCriteria;
    }

    public void setSearchCriteria(EntitySearchCriteria searchCriteria)
    {
        this.searchCriteria = searchCriteria;
    }
}
