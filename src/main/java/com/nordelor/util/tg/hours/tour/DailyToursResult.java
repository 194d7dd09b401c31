/*
 * Carries the schedule entries found for one calendar date. Both fields start null and are filled
 * only through the setters, which store the given references without checks.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;

import java.util.Collection;

public class DailyToursResult {

    private Collection<ScheduleEntry> scheduleEntries;

    private CalendarDate date;

    public Collection<ScheduleEntry> getScheduleEntries() {
        return scheduleEntries;
    }

    public void setScheduleEntries(Collection<ScheduleEntry> scheduleEntries) {
        this.scheduleEntries = scheduleEntries;
    }

    public CalendarDate getDate() {
        return date;
    }

    public void setDate(CalendarDate date) {
        this.date = date;
    }
}
