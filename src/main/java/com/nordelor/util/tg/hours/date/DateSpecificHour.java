/*
 * Pairs one calendar date with the hours kept for it, exposing the first time range, the status of
 * those hours at a given moment, and whether the date lies in a range without being blocked by
 * closures.
 */
package com.nordelor.util.tg.hours.date;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.CommonHoursClosures;
import com.nordelor.util.tg.hours.Hours;
import com.nordelor.util.tg.hours.HoursStatus;
import com.nordelor.util.tg.hours.TimeRange;

public class DateSpecificHour {

	public DateSpecificHour(CalendarDate calendarDate, Hours hours) {
		this.setCalendarDate(calendarDate);
		this.setHours(hours);
	}
	
	public TimeRange getTimeRange() {
		// Returns the first time range only, or null when hours are absent or hold no ranges.
		if (this.getHours() != null) {
			if (this.getHours().getTimeRanges() != null) {
				if (this.getHours().getTimeRanges().size() > 0) {
					return this.getHours().getTimeRanges().get(0);
				}
			}
		}
		return null;
	}	
	
    private CalendarDate calendarDate;
    protected void setCalendarDate(CalendarDate calendarDate) {
		this.calendarDate = calendarDate;
	}
    public CalendarDate getCalendarDate() {
		return calendarDate;
	}

    private Hours hours;
    protected void setHours(Hours hours) {
		this.hours = hours;
	}
    public Hours getHours() {
		return hours;
	}
	
	public HoursStatus determineHoursStatus(CalendarDateTime forDate) {
		// A date without hours yields null rather than a status.
		if (this.getHours() != null) {
			return this.getHours().determineStatus(forDate);
		}
		return null;
	}
	
	public boolean isOpen(CalendarDate startDate, CalendarDate endDate, CommonHoursClosures closures) {
		boolean rVal = true;
		long startReverseDate = startDate.getReverseDate();
		long endReverseDate = endDate.getReverseDate();
		// The range check is inclusive at both ends; closures are consulted only when the date is
		// inside the range and are skipped when null.
		if (this.calendarDate.getReverseDate() < startReverseDate || this.calendarDate.getReverseDate() > endReverseDate) {
			rVal = false;
		}
		if (rVal && closures != null && ! closures.isOpen(startDate, endDate)) {
			rVal = false;
		}
		return rVal;
	}
	
}
