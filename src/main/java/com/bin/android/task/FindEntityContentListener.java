/*
 * Callback that receives the content found for an entity.
 */
package com.bin.android.task;

public interface FindEntityContentListener
{
    public void entityContentFound(FindEntityContentResult result);
}
