/*
 * Represents one due date and answers the CommonHours queries for it: its tense against a
 * reference date, a next-hours result naming the date, whether it lies within a date range, and an
 * all-day window on the day itself. Instances come only from parseDateDue, since the constructor
 * is private.
 */
package com.nordelor.util.tg.hours.date;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CommonHours;
import com.nordelor.util.tg.hours.CommonHoursClosures;
import com.nordelor.util.tg.hours.CommonHoursNextHoursResult;
import com.nordelor.util.tg.hours.CommonHoursStartEndTimeResult;
import com.nordelor.util.tg.hours.Tense;
import com.nordelor.util.tg.hours.Time;

import java.text.ParseException;

public class DateDue implements CommonHours {

	// SAMPLE decodeHours strings that can be parsed by DateDue:
    // 20130708
    // 20130612

	private DateDue() {
	}
	
    /**
     * decodes a string into a DateDue instance
     * 
     * SAMPLE decodeHours strings that can be parsed by DateDue:
     * 20130708
     * 20130612
     */	
	public static DateDue parseDateDue(String descriptor) throws ParseException {
		// Null or empty input, and any non-parse exception raised while parsing the date, surface
		// as a ParseException with error offset -1.
		try {
			if (descriptor == null || descriptor.length() == 0) {
				throw new ParseException("Problems parsing the DateDue, zero length string", -1);
			}
			DateDue rVal = new DateDue();
			rVal.setDate(CalendarDate.parseDate(descriptor));
			return rVal;
		} catch (ParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ParseException("Problems parsing the DateDue", -1);
		}		
	}
	
    private CalendarDate date;
    private Time time;

	public CalendarDate getDate() {
		return date;
	}
	private void setDate(CalendarDate date) {
		this.date = date;
	}
	
	/**
	 * Tense of the due date relative to the given date.
	 */
	public Tense determineTense(CalendarDate relativeTo) {

		// A larger reverse date is a later day, so a reference after the due date gives PAST, a
		// reference before it gives FUTURE, and equal values give PRESENT.
		long referenceDate = relativeTo.getReverseDate();
		long dateDueReverseDate = this.getDate().getReverseDate();

		if (referenceDate == dateDueReverseDate) {
			return Tense.PRESENT;
		}
		if (referenceDate > dateDueReverseDate ) {
			return Tense.PAST;
		}		
		return Tense.FUTURE;
	}

	@Override
	public CommonHoursNextHoursResult calcNextHours(CalendarDate referenceDate) {
		CommonHoursNextHoursResult rVal = new CommonHoursNextHoursResult();
		rVal.setDate(this.getDate());
		rVal.setDescription(this.getDate().format(referenceDate));
		return rVal;
	}
	

	@Override
	public boolean isOpen(CalendarDate startDate, CalendarDate endDate,CommonHoursClosures closures) {
		boolean rVal = true;
		long startReverseDate = startDate.getReverseDate();
		long endReverseDate = endDate.getReverseDate();
		// Both bounds are inclusive, so a due date equal to either end still counts as inside.
		if (this.getDate().getReverseDate() < startReverseDate || this.getDate().getReverseDate() > endReverseDate) {
			rVal = false;
		}
		// Closures are checked only for an in-range date and skipped when null; they are asked
		// about the whole start-to-end range.
		if (rVal && closures != null && ! closures.isOpen(startDate, endDate)) {
			rVal = false;
		}
		return rVal;
	}

	@Override
	public CommonHoursStartEndTimeResult calcStartEndTime(CalendarDate referenceDate) {
		CommonHoursStartEndTimeResult rVal = new CommonHoursStartEndTimeResult();
		// Only on the due day itself is a 00:00-23:59 window set; on other days the times are left
		// unset.
		if (Tense.PRESENT.equals(this.determineTense(referenceDate))) {
			rVal.setStartTimeHour(0);
			rVal.setStartTimeMinute(0);
			rVal.setEndTimeHour(23);
			rVal.setEndTimeMinute(59);
		}
		return rVal;
		
	}
	
}
