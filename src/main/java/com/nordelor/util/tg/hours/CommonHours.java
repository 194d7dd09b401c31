/*
 * Operations shared by hour models: the next opening, whether a date range is open, and start and
 * end times.
 */
package com.nordelor.util.tg.hours;

public interface CommonHours {
	
	public CommonHoursNextHoursResult calcNextHours(CalendarDate date);

	public boolean isOpen(CalendarDate calendarDate, CalendarDate calendarDate2, CommonHoursClosures commonHoursClosures);

	public CommonHoursStartEndTimeResult calcStartEndTime(CalendarDate calendarDate);
	
}
