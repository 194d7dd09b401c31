/*
 * Two values that mark a holiday day type.
 */
package com.nordelor.util.tg.hours;

public enum HolidayDayType {
	DIFF_DAY, SAME_DAY;
}
