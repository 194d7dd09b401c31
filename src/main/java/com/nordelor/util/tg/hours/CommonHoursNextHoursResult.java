/*
 * Pairs a calendar date with a text description; both stay null until their setters run.
 */
package com.nordelor.util.tg.hours;

public class CommonHoursNextHoursResult {

	private CalendarDate date;
	private String description;
	
	public CalendarDate getDate() {
		return date;
	}
	public void setDate(CalendarDate date) {
		this.date = date;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
