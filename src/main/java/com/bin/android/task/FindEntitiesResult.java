/*
 * Result of an entity search: a success flag, a request id and entity id matching the fields on
 * FindEntitiesTaskParms, a single Entity and a list of EntitySummary items. Each is filled through
 * its setter, and unset objects stay null.
 */
package com.bin.android.task;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntitySummary;

import java.util.List;

public class FindEntitiesResult
{
    /**
     * Primitive, so a result nobody filled in reads as unsuccessful.
     */
    private boolean success;
    private String requestId;
    private Long entityId;
    private Entity entity;
    private List<EntitySummary> entities;

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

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

    public Entity getEntity()
    {
        return entity;
    }

    public void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public List<EntitySummary> getEntities()
    {
        return entities;
    }

    public void setEntities(List<EntitySummary> entities)
    {
        this.entities = entities;
    }
}
