/*
 * Holder that pairs a DailyHours entry with the calendar date it applies to.
 */
package com.nordelor.util.tg.hours;

public class DailyHoursResult {

	private DailyHours dailyHours;
	private CalendarDate date;
	
	public DailyHours getDailyHours() {
		return dailyHours;
	}
	public void setDailyHours(DailyHours dailyHours) {
		this.dailyHours = dailyHours;
	}
	public CalendarDate getDate() {
		return date;
	}
	public void setDate(CalendarDate date) {
		this.date = date;
	}
	
}
