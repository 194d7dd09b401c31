package com.nordelor.util.tg.hours;

/**
 * Returns true unless every day in the specified range is closed
 */
public interface CommonHoursClosures {
	/**
	 * Both startDate and endDate count as part of the range.
	 */
	public boolean isOpen(CalendarDate startDate, CalendarDate endDate);
}
