/*
 * Result of fetching one entity deal: a success flag that defaults to false and the EntityDeal,
 * which is null until set.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityDeal;

public class FindEntityDealResult
{
    private boolean success;
    private EntityDeal entityDeal;

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public EntityDeal getEntityDeal()
    {
        return entityDeal;
    }

    public void setEntityDeal(EntityDeal entityDeal)
    {
        this.entityDeal = entityDeal;
    }
}
