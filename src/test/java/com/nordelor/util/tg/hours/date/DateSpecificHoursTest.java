/*
 * Tests DateSpecificHours, which parseDateSpecificHours reads from listed dates with an optional
 * time range. Open-for-dates asks whether a listed date falls in the range and is not closed. The
 * next hours, status and start and end times come from the entry for the date asked.
 */
package com.nordelor.util.tg.hours.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.CommonHoursClosuresImpl;
import com.nordelor.util.tg.hours.CommonHoursNextHoursResult;
import com.nordelor.util.tg.hours.CommonHoursStartEndTimeResult;
import com.nordelor.util.tg.hours.HoursStatus;

import org.junit.Test;

/** Date-specific hours (events on listed dates). 3/4/2024 is a Monday. */
public class DateSpecificHoursTest {

    private static CalendarDate date(String s) throws Exception {
        return CalendarDate.parseDate(s);
    }

    @Test
    public void openOnlyWhenAListedDateFallsInTheRange() throws Exception {
        DateSpecificHours hours = DateSpecificHours.parseDateSpecificHours("3/4/2024,3/6/2024 9am-5pm");
        // 3/5 is not among the listed dates.
        assertFalse(hours.isOpen(date("3/5/2024"), date("3/5/2024"), null));
        assertTrue(hours.isOpen(date("3/6/2024"), date("3/6/2024"), null));
        // 3/1 to 3/10 holds both listed dates.
        assertTrue(hours.isOpen(date("3/1/2024"), date("3/10/2024"), null));
        // The range starts after the last listed date.
        assertFalse(hours.isOpen(date("3/7/2024"), date("3/31/2024"), null));
    }

    @Test
    public void loneDateWithoutTimeIsOpenUntilThatDate() throws Exception {
        DateSpecificHours hours = DateSpecificHours.parseDateSpecificHours("3/20/2024");
        // With no time range, a range that ends on or before 3/20 counts as open.
        assertTrue(hours.isOpen(date("3/1/2024"), date("3/20/2024"), null));
        // Once the range ends past 3/20, the lone date no longer counts as open.
        assertFalse(hours.isOpen(date("3/1/2024"), date("3/21/2024"), null));
    }

    @Test
    public void closureOnTheListedDateClosesIt() throws Exception {
        DateSpecificHours hours = DateSpecificHours.parseDateSpecificHours("3/4/2024,3/6/2024 9am-5pm");
        CommonHoursClosuresImpl closures = new CommonHoursClosuresImpl();
        closures.addClosure(date("3/4/2024"));
        // The closure cancels the only listed date in this range.
        assertFalse(hours.isOpen(date("3/4/2024"), date("3/4/2024"), closures));
        assertTrue(hours.isOpen(date("3/6/2024"), date("3/6/2024"), closures));
    }

    @Test
    public void nextHoursIsTodayOrTheNextListedDate() throws Exception {
        // Each bracket is its own entry with its own time range.
        DateSpecificHours hours = DateSpecificHours.parseDateSpecificHours("[3/4/2024 9am-5pm][3/8/2024 1pm-3pm]");
        CommonHoursNextHoursResult next = hours.calcNextHours(date("3/5/2024"));
        // 3/5 is not listed, so the next entry is Friday 3/8, described with that entry's 1pm
        // start.
        assertEquals(date("3/8/2024"), next.getDate());
        assertEquals("3/8 Fri 1:00pm", next.getDescription());
        assertEquals(date("3/4/2024"), hours.calcNextHours(date("3/4/2024")).getDate());
        // No entry falls on or after 3/9, so the result is null.
        assertNull(hours.calcNextHours(date("3/9/2024")));
    }

    @Test
    public void statusAndTimesComeFromTheEntryOnThatDate() throws Exception {
        DateSpecificHours hours = DateSpecificHours.parseDateSpecificHours("3/4/2024,3/6/2024 9am-5pm");
        // 4:00pm on a listed date with a 5pm close leaves 60 minutes.
        assertEquals(new HoursStatus(HoursStatus.Status.CLOSING, 60), hours.determineHoursStatus(CalendarDateTime.parseDateTime("3/6/2024 4:00pm")));
        assertEquals(HoursStatus.CLOSED, hours.determineHoursStatus(CalendarDateTime.parseDateTime("3/5/2024 4:00pm")));
        CommonHoursStartEndTimeResult r = hours.calcStartEndTime(date("3/6/2024"));
        assertEquals(Integer.valueOf(900), r.formatStartTime());
        assertEquals(Integer.valueOf(1700), r.formatEndTime());
        // For a date with no entry, the result is null rather than an empty result.
        assertNull(hours.calcStartEndTime(date("3/5/2024")));
    }
}
