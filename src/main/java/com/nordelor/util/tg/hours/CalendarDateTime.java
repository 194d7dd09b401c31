/*
 * Pairs a CalendarDate with a CalendarTime. An instance is built either from one Calendar or from
 * a string with a date part and a time part, and each part is handed to its own parser.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;
import java.util.Calendar;

public class CalendarDateTime {
	
	private CalendarDate date;
	
	private CalendarTime time;
	
	private CalendarDateTime(CalendarDate date, CalendarTime time) {
		setDate(date);
		setTime(time);
	}
	
	public static CalendarDateTime parseDateTime(Calendar calendar) {
		CalendarDate calendarDate = CalendarDate.parseDate(calendar);
		CalendarTime calendarTime = CalendarTime.parseTime(calendar);
		return new CalendarDateTime(calendarDate, calendarTime);
	}
	
	/**
	 * Needs exactly one space: a "/"-separated date such as "01/20/2012", then a time string.
	 * Either parser's ParseException passes straight to the caller.
	 */
	public static CalendarDateTime parseDateTime(String dateTime) throws ParseException {
		String[] dateTimeArray = dateTime.split(" ");
		if (dateTimeArray.length != 2) {
			throw new ParseException("Invalid date/time", 0);
		}
		CalendarDate calendarDate = CalendarDate.parseDate(dateTimeArray[0]);
		CalendarTime calendarTime = CalendarTime.parseTime(dateTimeArray[1]);
		return new CalendarDateTime(calendarDate, calendarTime);
	}
	
	public CalendarDate getDate() {
		return date;
	}

	public void setDate(CalendarDate date) {
		this.date = date;
	}

	public CalendarTime getTime() {
		return time;
	}

	public void setTime(CalendarTime time) {
		this.time = time;
	}
	
}
