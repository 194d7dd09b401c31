package com.bin.android.task;

/**
 * Interface called when FindEntityHours or FindEventHours completes.
 * 
 */
public interface FindHoursListener {

    /**
     * The result carries back the entity and event ids sent with the request.
     */
    void hoursSearchComplete(FindHoursResult result);
}
