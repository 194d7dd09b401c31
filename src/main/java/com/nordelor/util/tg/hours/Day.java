/*
 * Lists the seven weekdays. Each has a short abbreviation used when parsing, a medium one used for
 * display, and its java.util.Calendar constant. The next and previous maps link the days in a
 * cycle, so Sunday is followed by Monday. Lookups by abbreviation or by Calendar constant scan all
 * values and return null when nothing matches.
 */
package com.nordelor.util.tg.hours;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public enum Day {

	MONDAY("M", "Mon", Calendar.MONDAY),
	TUESDAY("Tu", "Tue", Calendar.TUESDAY),
	WEDNESDAY("W", "Wed", Calendar.WEDNESDAY),
	THURSDAY("Th", "Thu", Calendar.THURSDAY),
	FRIDAY("F", "Fri", Calendar.FRIDAY),
	SATURDAY("Sa", "Sat", Calendar.SATURDAY),
	SUNDAY("Su", "Sun", Calendar.SUNDAY);

	/**
	 * Filled in the static block below rather than in the constructor, because an enum constructor
	 * cannot use these static maps.
	 */
	private static Map<Day, Day> NEXT_DAY = new HashMap<Day, Day>();
	private static Map<Day, Day> PREVIOUS_DAY = new HashMap<Day, Day>();

	public Day getNextDay() {
		return NEXT_DAY.get(this);
	}

	public Day getPreviousDay() {
		return PREVIOUS_DAY.get(this);
	}

	static {
		NEXT_DAY.put(MONDAY, TUESDAY);
		NEXT_DAY.put(TUESDAY, WEDNESDAY);
		NEXT_DAY.put(WEDNESDAY, THURSDAY);
		NEXT_DAY.put(THURSDAY, FRIDAY);
		NEXT_DAY.put(FRIDAY, SATURDAY);
		NEXT_DAY.put(SATURDAY, SUNDAY);
		NEXT_DAY.put(SUNDAY, MONDAY);

		PREVIOUS_DAY.put(MONDAY, SUNDAY);
		PREVIOUS_DAY.put(TUESDAY, MONDAY);
		PREVIOUS_DAY.put(WEDNESDAY, TUESDAY);
		PREVIOUS_DAY.put(THURSDAY, WEDNESDAY);
		PREVIOUS_DAY.put(FRIDAY, THURSDAY);
		PREVIOUS_DAY.put(SATURDAY, FRIDAY);
		PREVIOUS_DAY.put(SUNDAY, SATURDAY);
	}

	private Day(String shortAbb, String mediumAbb, int calendarDayConstant) {
		setShortAbbreviation(shortAbb);
		setMediumAbbreviation(mediumAbb);
		setCalendarDayConstant(calendarDayConstant);
	}

	private String shortAbbreviation;

	private String mediumAbbreviation;

	private int calendarDayConstant;

	public String getShortAbbreviation() {
		return shortAbbreviation;
	}

	private void setShortAbbreviation(String shortAbbreviation) {
		this.shortAbbreviation = shortAbbreviation;
	}

	public String getMediumAbbreviation() {
		return mediumAbbreviation;
	}

	private void setMediumAbbreviation(String mediumAbbreviation) {
		this.mediumAbbreviation = mediumAbbreviation;
	}

	public int getCalendarDayConstant() {
		return calendarDayConstant;
	}

	private void setCalendarDayConstant(int calendarDayConstant) {
		this.calendarDayConstant = calendarDayConstant;
	}

	/**
	 * Matches case-sensitively, so "Th" finds THURSDAY but "th" returns null.
	 */
	public static Day findDay(String shortAbbreviation) {
		Day returnValue = null;
		for (Day day : Day.values()) {
			if (day.getShortAbbreviation().equals(shortAbbreviation)) {
				returnValue = day;
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Expects the Calendar numbering, where Calendar.SUNDAY is 1, as read from DAY_OF_WEEK.
	 */
	public static Day findDayByCalendarConstant(int calendarDayConstant) {
		Day returnValue = null;
		for (Day day : Day.values()) {
			if (day.getCalendarDayConstant() == calendarDayConstant) {
				returnValue = day;
				break;
			}
		}
		return returnValue;
	}

}
