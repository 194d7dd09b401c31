/*
 * Holds two lists, opening hours and holidays, each stored by reference as passed to its setter
 * and null until that setter is called.
 */
package com.bin.android.domain;

import java.util.List;

public class HoursData {

	private List<Hours> hours;
	private List<Holiday> holidays;

	public HoursData() {
	}

	public List<Hours> getHours() {
		return hours;
	}

	public void setHours(List<Hours> hours) {
		this.hours = hours;
	}

	public List<Holiday> getHolidays() {
		return holidays;
	}

	public void setHolidays(List<Holiday> holidays) {
		this.holidays = holidays;
	}
}
