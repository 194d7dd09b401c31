/*
 * Parses day specifications such as "M-F", "Th/M/Su" or a single "W" into an ordered list of Day
 * values. A dash range walks forward through getNextDay, wrapping past Sunday. The display form
 * joins medium abbreviations with commas, or shows first-last when all seven days are present.
 */
package com.nordelor.util.tg.hours;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * DayRange :: Day [RANGE_SEPARATOR|SINGLE_DAY_SEPARATOR]+ Day | Day
 * 
 * EXAMPLES : 
 * 
 *    M-F
 *    Th-F 
 *    Th/M/Su
 *    
 *
 */
public class DayRange {
	
	// Represents days between, include boundary days
	private static final String RANGE_SEPARATOR = "-"; 
	
	// Represents specific individual days
	private static final String SINGLE_DAY_SEPARATOR = "/"; 
	
	private List<Day> days;
	
	private DayRange() {
		setDays(new ArrayList<Day>());
	}

	public List<Day> getDays() {
		return days;
	}

	private void setDays(List<Day> days) {
		this.days = days;
	}
	
	private void addDay(Day day) {
		getDays().add(day);
	}
	
	/**
	 * Adds both ends and every day between them going forward. "F-M" gives Fri, Sat, Sun, Mon, and
	 * equal ends give one day.
	 */
	private void addDays(Day startDay, Day endDay) {
		addDay(startDay);
		if (startDay.equals(endDay)) {
			return;
		}
		Day dayToAdd = startDay.getNextDay();
		while (!dayToAdd.equals(endDay)) {
			addDay(dayToAdd);
			dayToAdd = dayToAdd.getNextDay();
		}
		addDay(endDay);
	}
	
	/**
	 * Returns null for null or empty input, and for a dash string that does not split into exactly
	 * two parts, such as "M-W-F". A leading "-" gives rangeIndex 0, so that input goes to the
	 * single-day branches. Unknown abbreviations become null entries.
	 */
	public static DayRange parseDayRange(String dayString) {
		
		DayRange dayRange = null;
		
		if (dayString != null && dayString.length() != 0) {
			
			int rangeIndex = dayString.indexOf(RANGE_SEPARATOR);
					
			if (rangeIndex > 0) {
				// Parse range
				String[] days = dayString.split(RANGE_SEPARATOR);
				if (days.length == 2) {
					dayRange = new DayRange();
					dayRange.addDays(Day.findDay(days[0]), Day.findDay(days[1]));
				}
			} else {
				
				if (dayString.indexOf(SINGLE_DAY_SEPARATOR) > 0) {
					// Parse Individual days
					dayRange = new DayRange();
					String[] days = dayString.split(SINGLE_DAY_SEPARATOR);
					for (int i = 0; i < days.length; i++) {
						dayRange.addDay(Day.findDay(days[i]));
					}
				} else {
					// Parse single day
					dayRange = new DayRange();
					dayRange.getDays().add(Day.findDay(dayString));
				}
			}
		}
		return dayRange;
	}
	
	@Override
	public String toString() {
		String returnValue;
		if (getDays() != null && getDays().size() != 0) {
			// A full week prints as first-last, so "Th-W" shows "Thu-Wed".
			if (getDays().size() == 7) {
				returnValue = getDays().get(0).getMediumAbbreviation() + 
							  RANGE_SEPARATOR + 
							  getDays().get(6).getMediumAbbreviation();
			} else {
				// Days of week are output with comma separation.
				StringBuilder stringBuffer = new StringBuilder();
				for (Day day : getDays()) {
					if (stringBuffer.length() > 0) {
						stringBuffer.append(",");
					}
					stringBuffer.append(day.getMediumAbbreviation());
				}
				returnValue = stringBuffer.toString();
			}
		} else {
			returnValue = null;
		}
		return returnValue;
	}

}
