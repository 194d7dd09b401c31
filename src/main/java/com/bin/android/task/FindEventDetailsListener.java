/*
 * Callback that receives the event details found by FindEventDetailsTask.
 */
package com.bin.android.task;

public interface FindEventDetailsListener
{
    public void eventDetailsFound(FindEventDetailsResult result);
}
