/*
 * Result of a geo lookup: a success flag defaulting to false and a list of EntityGeo items, null
 * until set.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityGeo;

import java.util.List;

public class FindEntityGeoResult
{
    private boolean success;
    private List<EntityGeo> geo;

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public List<EntityGeo> getGeo()
    {
        return geo;
    }

    public void setGeo(List<EntityGeo> geo)
    {
        this.geo = geo;
    }
}
