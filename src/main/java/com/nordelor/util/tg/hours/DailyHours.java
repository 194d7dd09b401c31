package com.nordelor.util.tg.hours;

/**
 * 
 * Daily Hours includes a [Day] and a [Hours] object.
 * 
 * Examples: 
 *    Mon 0900-1200
 *    Wed 0500-1900
 *    Sat CLOSED
 * 
 *
 */
public class DailyHours {

	/**
	 *  REQUIRED
	 */
	private Day day;
	
	/**
	 * OPTIONAL
	 */
	private Hours hours;
	
	/**
	 * OPTIONAL
	 */
	private HoursStatus status;

	/**
	 * hours may be null. Only hasHoursEndingInNextDay guards against that; isClosedAllDay,
	 * updateStatus and toString need hours set.
	 */
	public DailyHours(Day day, Hours hours) {
		setDay(day);
		setHours(hours);
	}
	
	/**
	 * @return the day
	 */
	public Day getDay() {
		return day;
	}

	/**
	 * @param day the day to set
	 */
	private void setDay(Day day) {
		this.day = day;
	}

	/**
	 * @return the hours
	 */
	public Hours getHours() {
		return hours;
	}

	/**
	 * @param hours the hours to set
	 */
	private void setHours(Hours hours) {
		this.hours = hours;
	}
	
	/**
	 * Determine if hours is closed for the entire day
	 * 
	 */
	public boolean isClosedAllDay() {
		return getHours().isClosedAllDay();
	}

	/**
	 * Stays null until updateStatus has been called.
	 */
	public HoursStatus getStatus() {
		return status;
	}

	private void setStatus(HoursStatus status) {
		this.status = status;
	}
	
	/**
	 * Stores the computed status so getStatus returns it later.
	 */
	public HoursStatus updateStatus(CalendarDateTime dateTime) {
		// Yesterday's overnight hours, as picked by WeeklyHours.getDailyHoursForToday, are read 24 hours on.
		int hour = dateTime.getTime().getHour() + (getDay().getNextDay().equals(dateTime.getDate().getDayConstant()) ? 24 : 0);
		setStatus(getHours().determineStatus(hour, dateTime.getTime().getMinute()));
		return getStatus();
	}

	public boolean hasHoursEndingInNextDay() {
		return getHours() != null ? getHours().hasTimeRangeEndingInNextDay() : false;
	}

	/**
	 * Returns the medium day abbreviation followed by a space and the hours,
	 * for example "Mon " followed by the Monday hours.
	 * 
	 */
	@Override
	public String toString() {
		return getDay().getMediumAbbreviation() + " " + getHours().toString();
	}
	
	/**
	 * Always returns true.
	 */
	public boolean isToday() {
		return true;
	}
	
}
