/*
 * Turns the gap between two instants into a short text using its largest whole unit, such as "3d"
 * or "2h".
 */
package com.nordelor.util.tg.hours;

import java.util.Date;

public class DateUtils {
	
	/**
	 * The 1000L factor keeps the arithmetic in long; a year of milliseconds would overflow int.
	 */
	private static final long MILLISECONDS_IN_A_MINUTE = 1000L * 60;
	private static final long MILLISECONDS_IN_A_HOUR = 1000L * 60 * 60;
	private static final long MILLISECONDS_IN_A_DAY = 1000L * 60 * 60 * 24;
	private static final long MILLISECONDS_IN_A_WEEK = 1000L * 60 * 60 * 24 * 7;
	private static final long MILLISECONDS_IN_A_MONTH = 1000L * 60 * 60 * 24 * 30;
	private static final long MILLISECONDS_IN_A_YEAR = 1000L * 60 * 60 * 24 * 365;
	
	/**
	 * The order of the two dates does not matter. Each unit truncates, and months count as 30
	 * days, so a 45-day gap gives "1mo" and a 10-day gap gives "1w". Anything under a minute gives
	 * "< 1min".
	 */
	public static String formatDurationDifference(Date dateOne, Date dateTwo) {
		long milliSeconds = Math.abs(dateOne.getTime() - dateTwo.getTime());
		String returnValue;
		if (milliSeconds >= MILLISECONDS_IN_A_YEAR) {
			returnValue = (milliSeconds / MILLISECONDS_IN_A_YEAR) + "y";
		} else if (milliSeconds >= MILLISECONDS_IN_A_MONTH) {
			returnValue = (milliSeconds / MILLISECONDS_IN_A_MONTH) + "mo";
		} else if (milliSeconds >= MILLISECONDS_IN_A_WEEK) {
			returnValue = (milliSeconds / MILLISECONDS_IN_A_WEEK) + "w";
		} else if (milliSeconds >= MILLISECONDS_IN_A_DAY) {
			returnValue = (milliSeconds / MILLISECONDS_IN_A_DAY) + "d";
		} else if (milliSeconds >= MILLISECONDS_IN_A_HOUR) {
			returnValue = (milliSeconds / MILLISECONDS_IN_A_HOUR) + "h";
		} else if (milliSeconds >= MILLISECONDS_IN_A_MINUTE) {
			returnValue = (milliSeconds / MILLISECONDS_IN_A_MINUTE) + "min";
		} else {
			returnValue = "< 1min";
		}
		return returnValue;
	}
	
}
