/*
 * Declares a mutable holder for an entity's or event's opening hours, mostly as getter and setter
 * pairs: source hours and type, today's date, text, times and types, open flags, next-hours
 * descriptions and a final formatted string. formatCalculatedHours builds display text for a
 * chosen date. resetHours clears the today, next and formatted values so they can be set again,
 * while the skip flag lets a caller keep hours already filled in.
 */
package com.bin.android.domain;

import com.bin.android.shared.DisplayFormatHours;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

public interface CalculatedHoursSummary {

	boolean getSkipHoursCalc();

	void setSkipHoursCalc(boolean skipHoursCalc);

	Long getEntityId();

	void setEntityId(Long entityId);

	Long getEventId();

	void setEventId(Long eventId);

	String getName();

	void setName(String name);

	String getHours();

	void setHours(String hours);

	HoursType getHoursType();

	void setHoursType(HoursType hoursType);

	boolean isSpecialHoursAvailable();

	void setSpecialHoursAvailable(boolean specialHoursAvailable);

	String getTodaysHoursDate();

	void setTodaysHoursDate(String date);

	String getTodaysHours();

	void setTodaysHours(String todaysHours);

	String getTodaysHoursDescription();

	void setTodaysHoursDescription(String todaysHoursDescription);

	HoursType getTodaysHoursType();

	void setTodaysHoursType(HoursType todaysHoursType);

	HoursDefinitionType getTodaysHoursDefinitionType();

	void setTodaysHoursDefinitionType(HoursDefinitionType todaysHoursDefinitionType);

	boolean isOpenToday();

	void setOpenToday(boolean openToday);

	boolean isOpenTripDates();

	void setOpenTripDates(boolean openTripDates);

	String getNextHoursDescription();

	void setNextHoursDescription(String nextHoursDescription);

	String getNextHoursForTripDatesDescription();

	void setNextHoursForTripDatesDescription(String nextHoursForTripDatesDescription);

	String getFormattedHours();

	void setFormattedHours(String formattedHours);

	/**
	 * Only a getter is declared here; any setter belongs to the implementing class.
	 */
	DisplayFormatHours getDisplayFormatHours();

	String formatCalculatedHours(CalendarDateTime dateToShow, boolean ignoreStoresIsOpenSpecialHours);

	void resetHours();

	Integer getTodaysHoursStartTime();

	void setTodaysHoursStartTime(Integer todaysHoursStartTime);

	Integer getTodaysHoursEndTime();

	void setTodaysHoursEndTime(Integer todaysHoursEndTime);

}
