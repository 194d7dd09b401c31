/*
 * Callback that receives the outcome of a deal search.
 */
package com.bin.android.task;

public interface FindEntityDealsListener
{
    public void entityDealsSearchComplete(FindEntityDealsResult result);
}
