/*
 * Keeps a mutable set of closed dates. A date range counts as open unless every day in it is a
 * closure.
 */
package com.nordelor.util.tg.hours;

import java.util.HashSet;
import java.util.Set;

public class CommonHoursClosuresImpl implements CommonHoursClosures {

	/**
	 * Relies on CalendarDate equality by yyyymmdd, so "01/05/2012" and 1/5/2012 are stored once.
	 */
	private Set<CalendarDate> closures = new HashSet<CalendarDate>();
	
	public boolean isOpen(CalendarDate startDate, CalendarDate endDate) {
		// Counts closures in the inclusive range and compares that count with the number of days.
		// For 1/1 to 1/3, three closures are needed to report closed.
		return getClosures(startDate, endDate).size() != CalendarDate.calcDaysBetween(startDate, endDate) + 1;
	}

	public Set<CalendarDate> getClosures() {
		return closures;
	}

	/**
	 * Returns the closures that fit within the specified date range.
	 */
	public Set<CalendarDate> getClosures(CalendarDate startDate, CalendarDate endDate) {
		Set<CalendarDate> closures = new HashSet<CalendarDate>();
		for (CalendarDate calendarDate : getClosures()) {
			if (calendarDate.isBetween(startDate, endDate)) {
				closures.add(calendarDate);
			}
		}
		return closures;
	}
	
	public void setClosures(Set<CalendarDate> closures) {
		this.closures = closures;
	}

	public void addClosure(CalendarDate closureDate) {
		this.getClosures().add(closureDate);
	}

}
