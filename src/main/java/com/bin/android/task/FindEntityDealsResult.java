/*
 * Result of a deal list lookup: a success flag defaulting to false and a list of EntityDealSummary
 * items, null until set.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityDealSummary;

import java.util.List;

public class FindEntityDealsResult
{
    private boolean success;
    private List<EntityDealSummary> deals;

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public List<EntityDealSummary> getDeals()
    {
        return deals;
    }

    public void setDeals(List<EntityDealSummary> deals)
    {
        this.deals = deals;
    }
}
