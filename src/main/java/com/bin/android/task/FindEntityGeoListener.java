/*
 * Callback that receives the geo data found for an entity.
 */
package com.bin.android.task;

public interface FindEntityGeoListener
{
    public void entityGeoSearchComplete(FindEntityGeoResult result);
}
