/*
 * Holds one entity's or event's hours data as plain fields, each accessor reading or writing its
 * own field with no checks or conversion. Callers supply identity and the source hours and type.
 * The today, next-hours, open and formatted fields hold results that resetHours puts back to null
 * or false so they can be filled afresh. formatCalculatedHours hands this object itself to
 * HoursHelper, so the text it returns depends on whatever state the setters have left in place.
 */
package com.bin.android.domain;

import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.HoursHelper;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

public class CalculatedHoursSummaryImpl implements CalculatedHoursSummary {

	/**
	 * Starts false, and resetHours sets it back to false, so a reset always turns the hours
	 * calculation back on.
	 */
	private boolean skipHoursCalc;

	/**
	 * Either id may be null; the two-argument constructor sets both, and the no-argument one
	 * leaves both null until a setter runs.
	 */
	private Long entityId;
	private Long eventId;
	private String name;

	/**
	 * resetHours leaves the source hours and their type untouched, so they outlive a reset while
	 * the today and next fields are cleared.
	 */
	private String hours;
	private HoursType hoursType;

	private String todaysHoursDate;
	private String todaysHours;
	private String todaysHoursDescription;
	/**
	 * Boxed so that null can mean no time set; resetHours returns both to null.
	 */
	private Integer todaysHoursStartTime;
	private Integer todaysHoursEndTime;
	private HoursType todaysHoursType;
	private HoursDefinitionType todaysHoursDefinitionType;

	/**
	 * Not cleared by resetHours, unlike the other booleans.
	 */
	private boolean specialHoursAvailable;

	private boolean openToday;
	private boolean openTripDates;

	private String nextHoursDescription;
	private String nextHoursForTripDatesDescription;

	private String formattedHours;

	private DisplayFormatHours displayFormatHours;

	/**
	 * Leaves every reference field null and every boolean false, the same values resetHours
	 * restores for the fields it clears.
	 */
	public CalculatedHoursSummaryImpl() {
	}

	/**
	 * Assigns the ids through the setters; name and hours stay null until set separately.
	 */
	public CalculatedHoursSummaryImpl(Long entityId, Long eventId) {
		this.setEntityId(entityId);
		this.setEventId(eventId);
	}

	@Override
	public void resetHours() {
		setSkipHoursCalc(false);
		setFormattedHours(null);
		setNextHoursDescription(null);
		setNextHoursForTripDatesDescription(null);
		setOpenToday(false);
		setOpenTripDates(false);
		setTodaysHours(null);
		setTodaysHoursDate(null);
		setTodaysHoursDescription(null);
		setTodaysHoursDefinitionType(null);
		setTodaysHoursType(null);
		setTodaysHoursStartTime(null);
		setTodaysHoursEndTime(null);
	}

	@Override
	public boolean getSkipHoursCalc() {
		return skipHoursCalc;
	}

	/**
	 * Don't bother to calculate hours (hours are already set)
	 */
	@Override
	public void setSkipHoursCalc(boolean skipHoursCalc) {
		this.skipHoursCalc = skipHoursCalc;
	}

	/**
	 * @return the id
	 */
	@Override
	public Long getEntityId() {
		return entityId;
	}

	/**
	 * @param entityId the id to set
	 */
	@Override
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	/**
	 * @return the id
	 */
	@Override
	public Long getEventId() {
		return eventId;
	}

	/**
	 * @param eventId the id to set
	 */
	@Override
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	@Override
	public String getHours() {
		return hours;
	}

	@Override
	public void setHours(String hours) {
		this.hours = hours;
	}

	@Override
	public HoursType getHoursType() {
		return hoursType;
	}

	@Override
	public void setHoursType(HoursType hoursType) {
		this.hoursType = hoursType;
	}

	@Override
	public boolean isSpecialHoursAvailable() {
		return specialHoursAvailable;
	}

	@Override
	public void setSpecialHoursAvailable(boolean specialHoursAvailable) {
		this.specialHoursAvailable = specialHoursAvailable;
	}

	@Override
	public String getTodaysHoursDate() {
		return todaysHoursDate;
	}

	@Override
	public void setTodaysHoursDate(String todaysHoursDate) {
		this.todaysHoursDate = todaysHoursDate;
	}

	@Override
	public String getTodaysHours() {
		return todaysHours;
	}

	@Override
	public void setTodaysHours(String todaysHours) {
		this.todaysHours = todaysHours;
	}

	@Override
	public String getTodaysHoursDescription() {
		return todaysHoursDescription;
	}

	@Override
	public void setTodaysHoursDescription(String todaysHoursDescription) {
		this.todaysHoursDescription = todaysHoursDescription;
	}

	@Override
	public HoursType getTodaysHoursType() {
		return todaysHoursType;
	}

	@Override
	public void setTodaysHoursType(HoursType todaysHoursType) {
		this.todaysHoursType = todaysHoursType;
	}

	@Override
	public HoursDefinitionType getTodaysHoursDefinitionType() {
		return todaysHoursDefinitionType;
	}

	@Override
	public void setTodaysHoursDefinitionType(HoursDefinitionType todaysHoursDefinitionType) {
		this.todaysHoursDefinitionType = todaysHoursDefinitionType;
	}

	@Override
	public String getNextHoursDescription() {
		return nextHoursDescription;
	}

	@Override
	public void setNextHoursDescription(String nextHoursDescription) {
		this.nextHoursDescription = nextHoursDescription;
	}

	@Override
	public String getFormattedHours() {
		return formattedHours;
	}

	@Override
	public void setFormattedHours(String formattedHours) {
		this.formattedHours = formattedHours;
	}

	@Override
	public String formatCalculatedHours(CalendarDateTime dateToShow, boolean ignoreStoresIsOpenSpecialHours) {
		// Passes this summary itself, not a copy of its fields, along with the date and the flag,
		// and returns the helper's text unchanged.
		return HoursHelper.formatHours(this, dateToShow, ignoreStoresIsOpenSpecialHours);
	}

	/**
	 * Not declared by the interface, so callers holding a CalculatedHoursSummary reference cannot
	 * reach it.
	 */
	public void setDisplayFormatHours(DisplayFormatHours displayFormatHours) {
		this.displayFormatHours = displayFormatHours;
	}

	@Override
	public DisplayFormatHours getDisplayFormatHours() {
		return null;
	}

	@Override
	public boolean isOpenToday() {
		return openToday;
	}

	@Override
	public void setOpenToday(boolean openToday) {
		this.openToday = openToday;
	}

	@Override
	public boolean isOpenTripDates() {
		return openTripDates;
	}

	@Override
	public void setOpenTripDates(boolean openTripDates) {
		this.openTripDates = openTripDates;
	}

	@Override
	public String getNextHoursForTripDatesDescription() {
		return nextHoursForTripDatesDescription;
	}

	@Override
	public void setNextHoursForTripDatesDescription(String nextHoursForTripDatesDescription) {
		this.nextHoursForTripDatesDescription = nextHoursForTripDatesDescription;

	}

	@Override
	public Integer getTodaysHoursStartTime() {
		return todaysHoursStartTime;
	}

	@Override
	public void setTodaysHoursStartTime(Integer todaysHoursStartTime) {
		this.todaysHoursStartTime = todaysHoursStartTime;
	}

	@Override
	public Integer getTodaysHoursEndTime() {
		return todaysHoursEndTime;
	}

	@Override
	public void setTodaysHoursEndTime(Integer todaysHoursEndTime) {
		this.todaysHoursEndTime = todaysHoursEndTime;
	}

}
