/*
 * Wraps a Time value and exposes its hour and minute. Equality and hashing use only the hour and
 * minute.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;
import java.util.Calendar;

public class CalendarTime {
	
	private Time time;

	private CalendarTime(Time time) {
		setTime(time);
	}
	
	public static CalendarTime parseTime(Calendar calendar) {
		return new CalendarTime(Time.parseTime(calendar));
	}
	
	/**
	 * Rejects strings that Time.isAmOrPmOnly flags; every other string goes to Time.parseTime.
	 */
	public static CalendarTime parseTime(String timeString) throws ParseException {
		if (Time.isAmOrPmOnly(timeString)) {
			throw new ParseException("Problems parsing the Time", -1);
		} else {
			return new CalendarTime(Time.parseTime(timeString));
		}
	}
	
	public Time getTime() {
		return time;
	}

	private void setTime(Time time) {
		this.time = time;
	}
	
	public int getHour() {
		return getTime().getHour();
	}
	
	public int getMinute() {
		return getTime().getMinute();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean returnValue = false;
		if (obj != null && CalendarTime.class.isInstance(obj)) {
			CalendarTime time = (CalendarTime) obj;
			if (getHour() == time.getHour() && getMinute() == time.getMinute()) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Builds its hash from the same "hour:minute" pair that equals compares, so equal times hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		return (getHour() + ":" + getMinute()).hashCode();
	}
	
	@Override
	public String toString() {
		return  getTime().toString();	
	}
	
}
