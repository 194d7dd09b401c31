/*
 * Callback that receives the outcome of looking up a single entity deal.
 */
package com.bin.android.task;

public interface FindEntityDealListener
{
    public void entityDealSearchComplete(FindEntityDealResult result);
}
