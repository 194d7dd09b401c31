/*
 * Result row built by DateSpecificHours.getDateSpecificHoursByTense, holding a matched date, its
 * hours, its tense relative to a reference date and the day count from that reference.
 */
package com.nordelor.util.tg.hours.date;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Hours;
import com.nordelor.util.tg.hours.Tense;
import com.nordelor.util.tg.hours.TimeRange;

public class DateSpecificHoursTense {

	public DateSpecificHoursTense(CalendarDate calendarDate, Hours hours, Tense matchTense, long dayCount) {
		super();
		this.calendarDate = calendarDate;
		this.tense = matchTense;
		this.dayCount = dayCount;
		this.hours = hours;
	}

	private CalendarDate calendarDate;
	private Tense tense;
	/**
	 * Days from the reference date to this date, as computed by CalendarDate.calcDaysBetween.
	 */
	private long dayCount;
	/**
	 * May be null, as for bracketed entries parsed without a time.
	 */
	private Hours hours;
	
	public CalendarDate getCalendarDate() {
		return calendarDate;
	}
	public Tense getTense() {
		return tense;
	}
	public long getDayCount() {
		return dayCount;
	}

	public TimeRange getTimeRange() {
		if (this.getHours() != null) {
			if (this.getHours().getTimeRanges() != null) {
				if (this.getHours().getTimeRanges().size() > 0) {
					return this.getHours().getTimeRanges().get(0);
				}
			}			
		}
		return null;
	}
	
	public Hours getHours() {
		return hours;
	}
}
