/*
 * Holds the id of the single deal that FindEntityDealTask looks up.
 */
package com.bin.android.task;

public class FindEntityDealTaskParms
{
    private Long entityDealId;

    public Long getEntityDealId()
    {
        return entityDealId;
    }

    public void setEntityDealId(Long entityDealId)
    {
        this.entityDealId = entityDealId;
    }
}
