/*
 * Models a named holiday and works out on which calendar date it falls. A same-day holiday stores
 * one month/day that recurs every year, while a diff-day holiday stores one full date per year.
 * The month, day and year getters pick their branch by the day type, and dateMatches combines all
 * three, so each comparison is made relative to the year of the date passed in.
 * determineHolidayDate tries the diff-day lookup first and falls back to building a same-day date.
 */
package com.bin.android.domain;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.HolidayDayType;

import java.text.ParseException;

public class Holiday {

	/**
	 * Returned by the date-part getters when there is no date, the day type is neither known kind,
	 * or no diff-day entry exists for the requested year.
	 */
	private static final int NOT_FOUND = -1;

	private String id;
	private String name;
	private HolidayDayType holidayDayType;
	private String holidayDate; // formatted mm/dd for Same_day and a comma delimited list of mm/dd/yyyy for Diff_Day

	public Holiday() {
		super();
	}

	public Holiday(String id) {
		super();
		setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HolidayDayType getHolidayDayType() {
		return holidayDayType;
	}

	public void setHolidayDayType(HolidayDayType holidayDayType) {
		this.holidayDayType = holidayDayType;
	}

	public String getHolidayDate() {
		return holidayDate;
	}

	public void setHolidayDate(String holidayDate) {
		this.holidayDate = holidayDate;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		// Compares class names rather than using instanceof, so a subclass instance is never
		// equal; two holidays are equal when their ids are equal, which needs a non-null id.
		if (o != null && getClass().getName().equals(o.getClass().getName())) {

			Holiday holiday = (Holiday) o;
			result = getId().equals(holiday.getId());

		}

		return result;

	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * For example, a same-day holiday dated 12/25 matches 12/25 of any year, because its year
	 * getter simply returns the argument's own year.
	 */
	public boolean dateMatches(CalendarDate calendarDate) {
		return (calendarDate.getMonth() == getHolidayDateMonth(calendarDate)) && (calendarDate.getDay() == getHolidayDateDay(calendarDate)) && (calendarDate.getYear() == getHolidayDateYear(calendarDate));
	}

	public int getHolidayDateMonth(CalendarDate forDate){
		if (getHolidayDate() != null){

			if(HolidayDayType.SAME_DAY.equals(getHolidayDayType())){
				// Parses the text before the first slash, so 7/4 gives 7; a date with no slash
				// makes substring throw.
				return Integer.valueOf(getHolidayDate().substring(0, getHolidayDate().indexOf("/")).trim());
			} else if (HolidayDayType.DIFF_DAY.equals(getHolidayDayType())) {

				CalendarDate calDate = determineHolidayDateForDiffDayHoliday(forDate);

				if(calDate != null){
					return calDate.getMonth();
				}

			}
		}
		return NOT_FOUND;
	}

	public int getHolidayDateDay(CalendarDate forDate){
		if (getHolidayDate() != null){

			if(HolidayDayType.SAME_DAY.equals(getHolidayDayType())){
				return Integer.valueOf(getHolidayDate().substring(getHolidayDate().indexOf("/") + 1).trim());
			} else if (HolidayDayType.DIFF_DAY.equals(getHolidayDayType())) {

				CalendarDate calDate = determineHolidayDateForDiffDayHoliday(forDate);

				if(calDate != null){
					return calDate.getDay();
				}

			}
		}
		return NOT_FOUND;
	}

	public int getHolidayDateYear(CalendarDate forDate){
		if (getHolidayDate() != null){

			if(HolidayDayType.SAME_DAY.equals(getHolidayDayType())){
				return forDate.getYear();
			} else if (HolidayDayType.DIFF_DAY.equals(getHolidayDayType())) {

				CalendarDate calDate = determineHolidayDateForDiffDayHoliday(forDate);

				if(calDate != null){
					return calDate.getYear();
				}

			}
		}
		return NOT_FOUND;
	}

	/**
	 * Returns the first comma-separated entry whose year equals the requested year, or null. An
	 * unparseable entry prints its stack trace and ends the scan with null, even if a later entry
	 * would have matched.
	 */
	private CalendarDate determineHolidayDateForDiffDayHoliday(CalendarDate forDate) {
		CalendarDate result = null;

		if( getHolidayDate() != null && HolidayDayType.DIFF_DAY.equals(getHolidayDayType())){

			int targetYear = forDate.getYear();

			try {
				String[] values = getHolidayDate().split(",");

				for (int i=0 ; i < values.length  ; i++){
					CalendarDate calendarDate = CalendarDate.parseDate(values[i]);

					if (targetYear == calendarDate.getYear() ){
						return calendarDate;
					}

				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	private CalendarDate determineHolidayDateForSameDayHoliday(CalendarDate forDate) {
		CalendarDate result = null;

		if( getHolidayDate() != null && HolidayDayType.SAME_DAY.equals(getHolidayDayType())){

			try {
				result = CalendarDate.parseDate(getHolidayDateMonth(forDate) + "/" + getHolidayDateDay(forDate) + "/" + forDate.getYear());
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Takes the year from a CalendarDate built with its no-argument constructor; the diff-day
	 * lookup returns null for same-day holidays, which triggers the same-day fallback.
	 */
	public CalendarDate determineHolidayDate() {
		CalendarDate result = null;

		CalendarDate forDate = new CalendarDate();

		result = determineHolidayDateForDiffDayHoliday(forDate);

		if( result == null){

			result = determineHolidayDateForSameDayHoliday(forDate);

		}

		return result;
	}

}
