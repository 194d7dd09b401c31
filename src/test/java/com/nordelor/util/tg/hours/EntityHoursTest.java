/*
 * Tests the weekly hour strings that EntityHours.parseEntityHours reads: open status within a day
 * and across midnight, the next open day, first-to-last start and end times, open-for-dates with
 * closures and seasons, and how Time orders bare am/pm markers. Each test builds its hours from a
 * literal string and queries them with dates made by the date helper. The status helper reads only
 * the first sub-entity's timeframe.
 */
package com.nordelor.util.tg.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Weekly hours the way the app reads them: parsed as EntityHours, status from the first
 * sub-entity's timeframe, next opening, start/end times and open-for-dates with closures.
 * 3/4/2024 is a Monday.
 */
public class EntityHoursTest {

    private static final String WEEKDAYS = "M-F 9am-5pm, Sa 10am-2pm";

    /**
     * Parses a date literal so tests can compare CalendarDate values with assertEquals.
     */
    private static CalendarDate date(String s) throws Exception {
        return CalendarDate.parseDate(s);
    }

    /**
     * Parses the hours and picks today's DailyHours from the first sub-entity only, so a string
     * with more sub-entities would be tested on its first alone.
     */
    private static HoursStatus status(String hours, String dateTime) throws Exception {
        CalendarDateTime dt = CalendarDateTime.parseDateTime(dateTime);
        DailyHours today = EntityHours.parseEntityHours(hours).getSubEntities().get(0)
                .getTimeframe().getDailyHoursForToday(dt);
        // A day closed all day gives CLOSED without calling updateStatus.
        return today.isClosedAllDay() ? HoursStatus.CLOSED : today.updateStatus(dt);
    }

    @Test
    public void statusFollowsTodaysRanges() throws Exception {
        assertEquals(HoursStatus.OPEN, status(WEEKDAYS, "3/4/2024 10:00am"));
        // 3:30pm to the 5pm close is 90 minutes, so the status is CLOSING with 90.
        assertEquals(new HoursStatus(HoursStatus.Status.CLOSING, 90), status(WEEKDAYS, "3/4/2024 3:30pm"));
        // 8:00am to the 9am open is 60 minutes.
        assertEquals(new HoursStatus(HoursStatus.Status.OPENING, 60), status(WEEKDAYS, "3/4/2024 8:00am"));
        assertEquals(HoursStatus.CLOSED, status(WEEKDAYS, "3/4/2024 6:00pm"));
        assertEquals(HoursStatus.OPEN, status(WEEKDAYS, "3/9/2024 11:30am"));
        // 3/10/2024 is a Sunday, which the string does not list.
        assertEquals(HoursStatus.CLOSED, status(WEEKDAYS, "3/10/2024 12:00pm"));
        // At 12:30pm the first range has ended and the second opens at 1pm, 30 minutes later.
        assertEquals(new HoursStatus(HoursStatus.Status.OPENING, 30), status("M-F 9am-12pm, M-F 1pm-5pm", "3/4/2024 12:30pm"));
        // 12am-12am on every day reads as open around the clock.
        assertEquals(HoursStatus.OPEN_24HOURS, status("M-Su 12am-12am", "3/10/2024 3:00am"));
    }

    @Test
    public void overnightHoursCarryIntoNextMorning() throws Exception {
        String hours = "F 10pm-2am, Sa 10am-2pm";
        // 3/9/2024 is a Saturday, and Friday's 10pm-2am range still covers 1:30am, so 30 minutes
        // remain.
        assertEquals(new HoursStatus(HoursStatus.Status.CLOSING, 30), status(hours, "3/9/2024 1:30am"));
        // From 3:30am to Saturday's 10am open is 6.5 hours, or 390 minutes.
        assertEquals(new HoursStatus(HoursStatus.Status.OPENING, 390), status(hours, "3/9/2024 3:30am"));
    }

    @Test
    public void nextHoursIsFirstOpenDayFromTheDateGiven() throws Exception {
        EntityHours hours = EntityHours.parseEntityHours("M-F 9:30am-5pm");
        // 3/9/2024 is a Saturday, so the next open weekday is Monday 3/11.
        CommonHoursNextHoursResult next = hours.calcNextHours(date("3/9/2024"));
        assertEquals(date("3/11/2024"), next.getDate());
        assertEquals("3/11 Mon 9:30am", next.getDescription());
        // A date that is itself open gives back that same date.
        assertEquals(date("3/4/2024"), hours.calcNextHours(date("3/4/2024")).getDate());
        // 12/31/2022 is a Saturday, and the next Monday falls in 2023; unlike the 3/11 case, the
        // description here carries the year.
        assertEquals("1/2/2023 Mon 9:30am", hours.calcNextHours(date("12/31/2022")).getDescription());
    }

    @Test
    public void startEndTimeSpansFirstToLastRangeAsHhmm() throws Exception {
        CommonHoursStartEndTimeResult r = EntityHours.parseEntityHours("M-F 9am-12pm, M-F 1:15pm-5:45pm").calcStartEndTime(date("3/4/2024"));
        // The start comes from the first range (9am gives 900) and the end from the last range
        // (5:45pm gives 1745), as hours times 100 plus minutes.
        assertEquals(Integer.valueOf(900), r.formatStartTime());
        assertEquals(Integer.valueOf(1745), r.formatEndTime());
        r = EntityHours.parseEntityHours("Sa 6pm-12am").calcStartEndTime(date("3/9/2024"));
        assertEquals(Integer.valueOf(1800), r.formatStartTime());
        // A midnight close comes out as 2359, not as 0 or 2400.
        assertEquals(Integer.valueOf(2359), r.formatEndTime());
    }

    @Test
    public void openForDatesNeedsAnOpenWeekdayInTheRange() throws Exception {
        EntityHours weekend = EntityHours.parseEntityHours("Sa/Su 10am-2pm");
        // 3/4 to 3/8 runs Monday to Friday, with no weekend day.
        assertFalse(weekend.isOpen(date("3/4/2024"), date("3/8/2024"), null));
        assertTrue(weekend.isOpen(date("3/4/2024"), date("3/9/2024"), null));
        assertTrue(weekend.isOpen(date("3/10/2024"), date("3/10/2024"), null));
        assertTrue(weekend.isOpen(date("3/1/2024"), date("3/31/2024"), null));
    }

    @Test
    public void holidayClosureClosesOnlyWhenEveryDayIsClosed() throws Exception {
        EntityHours hours = EntityHours.parseEntityHours(WEEKDAYS);
        CommonHoursClosuresImpl closures = new CommonHoursClosuresImpl();
        closures.addClosure(date("7/4/2024"));
        // 7/3/2024 is a Wednesday with no closure.
        assertTrue(hours.isOpen(date("7/3/2024"), date("7/3/2024"), closures));
        assertFalse(hours.isOpen(date("7/4/2024"), date("7/4/2024"), closures));
        // Friday 7/5 is still open, so the two-day range counts as open.
        assertTrue(hours.isOpen(date("7/4/2024"), date("7/5/2024"), closures));
        closures.addClosure(date("7/5/2024"));
        assertFalse(hours.isOpen(date("7/4/2024"), date("7/5/2024"), closures));
    }

    @Test
    public void seasonalHoursApplyOnlyInTheirMonths() throws Exception {
        EntityHours hours = EntityHours.parseEntityHours("[summer M-Su 9am-5pm][winter Sa/Su 10am-4pm]");
        assertTrue(hours.isOpen(date("7/1/2024"), date("7/1/2024"), null));
        // 1/15/2024 is a Monday in winter, when only Saturday and Sunday are listed.
        assertFalse(hours.isOpen(date("1/15/2024"), date("1/15/2024"), null));
        // 1/13/2024 is a Saturday, so the winter hours apply.
        assertTrue(hours.isOpen(date("1/13/2024"), date("1/13/2024"), null));
        // This range crosses the year's end and holds winter weekends.
        assertTrue(hours.isOpen(date("12/1/2024"), date("2/28/2025"), null));
    }

    @Test
    public void amPmOnlyMarkersOrderConsistently() throws Exception {
        // Each bare am or pm marker is parsed with no hour.
        Time am = Time.parseTime("am"), nine = Time.parseTime("9am"), pm = Time.parseTime("pm"), three = Time.parseTime("3pm");
        // Each pair checks both directions, so the signs of compareTo agree: "am" before 9am, "pm"
        // before 3pm and 9am before "pm".
        assertTrue(am.compareTo(nine) < 0 && nine.compareTo(am) > 0);
        assertTrue(pm.compareTo(three) < 0 && three.compareTo(pm) > 0);
        assertTrue(nine.compareTo(pm) < 0 && pm.compareTo(nine) > 0);
    }
}
