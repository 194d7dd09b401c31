/*
 * Models a time frame that covers the whole calendar year. It is always active and in the present
 * tense, with a day count of zero. It spans January 1 to December 31 of the given date's year.
 * Every date counts as open unless weekly tours are set, in which case the weekly tours decide.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Tense;

import java.text.ParseException;

public class TimeFrameYearRound extends TimeFrame {

	@Override
	public Tense determineTense(CalendarDate currentDate) {
		// always tense present
		return Tense.PRESENT;
	}

	@Override
	public long determineTenseDays(Tense tense, CalendarDate currentDate) {
		// no determination
		return 0;
	}

	@Override
	public boolean isActive(CalendarDate currentDate) {
		// always active
		return true;
	}

	@Override
	public String toString() {
		return "Year Round";
	}

	@Override
	public CalendarDate getLastDay(CalendarDate currentDate) {
		// Stays null, and is returned as null, when the built date string fails to parse; the only
		// other effect is that the stack trace is printed.
		CalendarDate last = null;
		try {
			last = CalendarDate.parseDate("12/31/" + currentDate.getYear());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return last;
	}

	@Override
	public CalendarDate getFirstDay(CalendarDate currentDate) {
		CalendarDate first = null;
		try {
			first = CalendarDate.parseDate("1/1/" + currentDate.getYear());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return first;
	}

	@Override
	public boolean isOpen(CalendarDate currentDate, CalendarDate selectedDate) {
		if (getWeeklyTours() != null) {
			return getWeeklyTours().isOpen(currentDate, selectedDate);
		} else {
			return true;
		}
	}

	@Override
	public boolean timeFramePresentInOriginalSourceString() {
		return false;
	}

	
}
