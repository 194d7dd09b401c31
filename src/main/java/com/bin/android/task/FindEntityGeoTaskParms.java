/*
 * Holds the entity whose geo data is wanted and the geo type passed with it to the DAO query.
 */
package com.bin.android.task;

public class FindEntityGeoTaskParms
{
    private Long   entityId;
    private String geoType;

    public Long getEntityId()
    {
        return entityId;
    }

    public void setEntityId(Long entityId)
    {
        this.entityId = entityId;
    }

    public String getGeoType()
    {
        return geoType;
    }

    public void setGeoType(String geoType)
    {
        this.geoType = geoType;
    }

}
