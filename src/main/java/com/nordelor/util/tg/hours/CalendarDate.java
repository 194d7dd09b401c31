/*
 * Holds a calendar date as separate month, day and year numbers, plus the original "MM/DD/YYYY"
 * text when it was parsed from a string. Dates come from parseDate(String), from a Calendar, from
 * the current UTC day, or from day and year arithmetic. All Calendar work runs in UTC. Equality,
 * hashing and range checks all compare the packed yyyymmdd number from reverseDate, so different
 * spellings of the same date count as equal.
 */
package com.nordelor.util.tg.hours;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarDate {
	
	private static final long MILLISECONDS_IN_A_DAY = 1000 * 60 * 60 * 24;
	/**
	 * Shared UTC zone used for every internal Calendar, so day arithmetic is not shifted by
	 * daylight-saving changes.
	 */
	public static final TimeZone TIMEZONE_UTC = TimeZone.getTimeZone("UTC");
	
	// The original date string EXAMPLE: 01/20/2012 
	private String date;

	private int month;

	private int day;

	private int year;
	
	/**
	 * Lazily filled caches for getMonthConstant and getDayConstant.
	 */
	private Month monthConstant;
	private Day dayConstant;
	
	/**
	 * Builds today's date as seen in UTC, which can differ from the local date near midnight; the
	 * date string stays null.
	 */
	public CalendarDate() {
		Calendar calendar = Calendar.getInstance(TIMEZONE_UTC);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		setMonth(month);
		setDay(day);
		setYear(year);
	}
	
	private CalendarDate(String date) {
		setDate(date);
	}
	
	private CalendarDate(int month, int day, int year) {
		setMonth(month);
		setDay(day);
		setYear(year);
	}
	
	public String getDate() {
		return date;
	}

	public int getMonth() {
		return month;
	}

	public Month getMonthConstant() {
		if (this.monthConstant == null) {
			this.monthConstant = Month.findMonthById(getMonth());
		}
		return monthConstant;
	}

	public Day getDayConstant() {
		if (this.dayConstant == null) {
			// Rebuilds a UTC Calendar for this date and maps its DAY_OF_WEEK to a Day; the result
			// is cached after the first call.
			this.dayConstant = Day.findDayByCalendarConstant(toCalendar(TIMEZONE_UTC).get(Calendar.DAY_OF_WEEK));
		}
		return dayConstant;
	}
	
	public int getDay() {
		return day;
	}

	public int getYear() {
		return year;
	}

	private void setDate(String date) {
		this.date = date;
	}

	private void setMonth(int month) {
		this.month = month;
	}

	private void setDay(int day) {
		this.day = day;
	}

	private void setYear(int year) {
		this.year = year;
	}
	
	private Calendar toCalendar(TimeZone timeZone) {
		Calendar calendar = Calendar.getInstance(timeZone);
		// clear() zeroes the time fields, so the Calendar sits at midnight of the date rather than
		// at the current time of day.
		calendar.clear();
		calendar.set(getYear(), getMonth() - 1, getDay());
		return calendar;
	}
	
	/**
	 * Uses a UTC Calendar at midnight of this date, so the time part comes from a cleared
	 * Calendar.
	 */
	public CalendarDateTime toCalendarDateTime() {
		Calendar calendar = Calendar.getInstance(TIMEZONE_UTC);
		calendar.clear();
		calendar.set(getYear(), getMonth() - 1, getDay());
		return CalendarDateTime.parseDateTime(calendar);
	}
	
	public static CalendarDate parseDate(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		return new CalendarDate(month, day, year);
	}
	
	/**
	 * Needs exactly three "/"-separated numbers: month 1-12, day 1-31 and year 2011-2029, each
	 * checked on its own. A non-numeric part raises NumberFormatException, which is turned into
	 * ParseException. For example, "1/20/2012" gives month 1, day 20 and year 2012.
	 */
	public static CalendarDate parseDate(String dateString) throws ParseException {
		String[] monthDayYearArgs = dateString.split("/");

		if (monthDayYearArgs.length != 3) {
			throw new ParseException("Invalid date", 0);
		}

		// Keeps the input text so that toString returns it exactly as given, leading zeros
		// included.
		CalendarDate calendarDate = new CalendarDate(dateString);
		try {

			int month = Integer.parseInt(monthDayYearArgs[0]);
			if (month< 1 || month > 12) {
				throw new ParseException("Invalid date", 0);
			}
			calendarDate.setMonth(month);

			int day = Integer.parseInt(monthDayYearArgs[1]);
			if (day < 1 || day > 31) {
				throw new ParseException("Invalid date", 0);
			}
			calendarDate.setDay(day);

			int year = Integer.parseInt(monthDayYearArgs[2]);
			if (year < 2011 || year > 2029) {
				throw new ParseException("Invalid date", 0);
			}
			calendarDate.setYear(year);

		} catch (NumberFormatException nfe) {
			throw new ParseException("Invalid date", 0);
		}

		return calendarDate;

	}
	
	public long getReverseDate() {
		return reverseDate(getMonth(), getDay(), getYear());
	}
	
	/**
	 * Packs the date as year followed by two-digit month and day, so (1, 5, 2012) gives 20120105.
	 * Numeric order then matches date order for four-digit years.
	 */
	public static long reverseDate(int month, int day, int year) {
		StringBuilder reverseDate = new StringBuilder();
		reverseDate.append(String.valueOf(year));
		if (month < 10) {
			reverseDate.append("0");
			reverseDate.append(String.valueOf(month));
		} else {
			reverseDate.append(String.valueOf(month));
		}
		if (day < 10) {
			reverseDate.append("0");
			reverseDate.append(String.valueOf(day));
		} else {
			reverseDate.append(String.valueOf(day));
		}
		return Long.parseLong(reverseDate.toString());
	}
	
	@Override
	public String toString() {
		// Dates built from numbers have no stored string and print without padding, for example
		// 1/5/2012.
		if (this.getDate() != null) {
			return this.getDate();
		} else {
			return this.getMonth() + "/" + this.getDay() + "/" + this.getYear();
		}
	}
	
	/**
	 * Leaves out the year when the other date is in the same year: 3/4/2012 against any 2012 date
	 * gives "3/4". A null argument gives the full form.
	 */
	public String format(CalendarDate dateToSubtract) {
		String returnValue;
		if (dateToSubtract != null) {
			if (dateToSubtract.getYear() == this.getYear()) {
				returnValue = this.getMonth() + "/" + this.getDay();
			} else {
				returnValue = this.getMonth() + "/" + this.getDay() + "/" + this.getYear();
			}
		} else {
			returnValue = this.getMonth() + "/" + this.getDay() + "/" + this.getYear();
		}
		
		return returnValue;
	}
	
	/**
	 * Both dates become midnight in the given zone before they are compared.
	 */
	public static long calcDaysBetween(CalendarDate startDate, CalendarDate endDate, TimeZone timeZone) {
		return daysBetweenDates(startDate.toCalendar(timeZone), endDate.toCalendar(timeZone));
	}
	
	public static long calcDaysBetween(CalendarDate startDate, CalendarDate endDate) {
		return calcDaysBetween(startDate, endDate, TIMEZONE_UTC);
	}
	
	public static long daysBetweenDates(Calendar dateOne, Calendar dateTwo) {
		
		long numberOfDays = 0;
		
		if (dateOne != null && dateTwo != null) {
			// The order of the two dates does not matter. Zone and DST offsets are added so that a
			// 23- or 25-hour local day still counts as one day.
			long milliSeconds = Math.abs(localMillis(dateOne) - localMillis(dateTwo));
			// Rounds any partial day up. For example, midnight 1/1 to midnight 1/3 is exactly 2
			// days.
			numberOfDays = new BigDecimal(milliSeconds).divide(new BigDecimal(MILLISECONDS_IN_A_DAY), RoundingMode.UP).longValue();
		}
		
		return numberOfDays;
	}
	
	private static long localMillis(Calendar calendar) {
		return calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
	}
	
	/**
	 * Inclusive at both ends; the comparison uses the yyyymmdd numbers.
	 */
	public boolean isBetween(CalendarDate startDate, CalendarDate endDate) {
		long thisReverseDate = this.getReverseDate();
		return (thisReverseDate >= startDate.getReverseDate() && thisReverseDate <= endDate.getReverseDate());
	}

	/**
	 * Determine equality based on the numeric value of the date.
	 * For example, a CalendarDate of 1/1/2011 would be equal to
	 * 01/01/2011 (notice the leading zeros), even if the date string
	 * is different.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean returnValue = false;
		if (obj != null && CalendarDate.class.isInstance(obj)) {
			CalendarDate calendarDate = (CalendarDate) obj;
			if (this.getReverseDate() == calendarDate.getReverseDate()) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	@Override
	public int hashCode() {
		// Hashes the same number that equals compares, which keeps HashSet lookups consistent with
		// equality.
		return Long.valueOf(getReverseDate()).hashCode();
	}
	
	public CalendarDate calcNextDay() {
		return addDays(1);
	}
	
	/**
	 * Calendar carries overflow into the month and year, so 1/31/2012 plus 1 gives 2/1/2012.
	 * Negative counts go backwards.
	 */
	public CalendarDate addDays(int days) {
		Calendar calendar = toCalendar(TIMEZONE_UTC);
		calendar.add(Calendar.DATE, days);
		return parseDate(calendar);
	}
	
	/**
	 * Calendar.add shrinks the day when needed, so 2/29/2012 becomes 2/28/2013.
	 */
	public CalendarDate addYear() {
		Calendar calendar = toCalendar(TIMEZONE_UTC);
		calendar.add(Calendar.YEAR, 1);
		return parseDate(calendar);
	}
	
}
