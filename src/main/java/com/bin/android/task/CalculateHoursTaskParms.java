/*
 * Input for CalculateHoursTask: the summaries whose formatted hours it fills in, and an optional
 * trip start date.
 */
package com.bin.android.task;

import com.bin.android.domain.CalculatedHoursSummary;
import com.nordelor.util.tg.hours.CalendarDate;

import java.util.List;

public class CalculateHoursTaskParms {

    /**
     * The task updates these objects in place, so the caller sees the results in the same
     * instances.
     */
    private List<? extends CalculatedHoursSummary> calculatedHours;
    /**
     * When null, the task uses the current local time at the destination instead.
     */
    private CalendarDate tripStartDate;

    public List<? extends CalculatedHoursSummary> getCalculatedHours() {
        return calculatedHours;
    }

    public void setCalculatedHours(List<? extends CalculatedHoursSummary> calculatedHours) {
        this.calculatedHours = calculatedHours;
    }

    public CalendarDate getTripStartDate() {
        return tripStartDate;
    }

    public void setTripStartDate(CalendarDate tripStartDate) {
        this.tripStartDate = tripStartDate;
    }
}
