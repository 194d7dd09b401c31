/*
 * Describes the twelve months with an abbreviation, full name, java.util.Calendar month constant,
 * 1-based id and a fixed day count, with February fixed at 28. Next and previous months come from
 * two maps filled in the static block; these wrap between December and January. The static finders
 * scan values() in order and return null when nothing matches. getFirstDay and getLastDay build
 * slash-joined text from the month id, a day and the given date's year and hand it to
 * CalendarDate.parseDate, and isBetween walks forward through the next-month map.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public enum Month {

    //                 short   Full Name   Calendar Id  Id  Day Count
    JANUARY("Jan",    "January",  Calendar.JANUARY,   1,  31),
    FEBRUARY("Feb",   "February", Calendar.FEBRUARY,  2,  28),
    MARCH("Mar",      "March",    Calendar.MARCH,     3,  31),
    APRIL("Apr",      "April",    Calendar.APRIL,     4,  30),
    MAY("May",        "May",      Calendar.MAY,       5,  31),
    JUNE("Jun",       "June",     Calendar.JUNE,      6,  30),
    JULY("Jul",       "July",     Calendar.JULY,      7,  31),
    AUGUST("Aug",     "August",   Calendar.AUGUST,    8,  31),
    SEPTEMBER("Sep",  "September",Calendar.SEPTEMBER, 9,  30),
    OCTOBER("Oct",    "October",  Calendar.OCTOBER,   10, 31),
    NOVEMBER("Nov",   "November", Calendar.NOVEMBER,  11, 30),
    DECEMBER("Dec",   "December", Calendar.DECEMBER,  12, 31);

    /**
     * Enum constants are created before these maps and the static block that fills them, so both
     * maps hold all twelve months before any outside call can reach them.
     */
    private static Map<Month, Month> NEXT_MONTH = new HashMap<Month, Month>();
    private static Map<Month, Month> PREVIOUS_MONTH = new HashMap<Month, Month>();

    public Month getNextMonth() {
        return NEXT_MONTH.get(this);
    }

    public Month getPreviousMonth() {
        return PREVIOUS_MONTH.get(this);
    }

    static {
        NEXT_MONTH.put(JANUARY, FEBRUARY);
        NEXT_MONTH.put(FEBRUARY, MARCH);
        NEXT_MONTH.put(MARCH, APRIL);
        NEXT_MONTH.put(APRIL, MAY);
        NEXT_MONTH.put(MAY, JUNE);
        NEXT_MONTH.put(JUNE, JULY);
        NEXT_MONTH.put(JULY, AUGUST);
        NEXT_MONTH.put(AUGUST, SEPTEMBER);
        NEXT_MONTH.put(SEPTEMBER, OCTOBER);
        NEXT_MONTH.put(OCTOBER, NOVEMBER);
        NEXT_MONTH.put(NOVEMBER, DECEMBER);
        NEXT_MONTH.put(DECEMBER, JANUARY);

        PREVIOUS_MONTH.put(JANUARY,DECEMBER);
        PREVIOUS_MONTH.put(FEBRUARY, JANUARY);
        PREVIOUS_MONTH.put(MARCH, FEBRUARY);
        PREVIOUS_MONTH.put(APRIL, MARCH);
        PREVIOUS_MONTH.put(MAY, APRIL);
        PREVIOUS_MONTH.put(JUNE, MAY);
        PREVIOUS_MONTH.put(JULY, JUNE);
        PREVIOUS_MONTH.put(AUGUST, JULY);
        PREVIOUS_MONTH.put(SEPTEMBER, AUGUST);
        PREVIOUS_MONTH.put(OCTOBER, SEPTEMBER);
        PREVIOUS_MONTH.put(NOVEMBER, OCTOBER);
        PREVIOUS_MONTH.put(DECEMBER, NOVEMBER);

    }

    private String shortAbbreviation;
    private String name;
    private int calendarConstant;
    private int id;
    private int dayCount;

    Month(String shortAbbreviation, String name, int calendarConstant, int id, int dayCount) {
        this.setShortAbbreviation(shortAbbreviation);
        this.setName(name);
        this.setCalendarConstant(calendarConstant);
        this.setId(id);
        this.setDayCount(dayCount);
    }

    public String getShortAbbreviation() {
        return shortAbbreviation;
    }

    private void setShortAbbreviation(String shortAbbreviation) {
        this.shortAbbreviation = shortAbbreviation;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public int getCalendarConstant() {
        return calendarConstant;
    }

    private void setCalendarConstant(int calendarConstant) {
        this.calendarConstant = calendarConstant;
    }

    /**
     * Compares case-insensitively, so "jan" and "JAN" both give JANUARY; a null or unknown text
     * gives null.
     */
    public static Month findMonth(String abbreviation) {
        Month found = null;
        for (Month month : Month.values()) {
            if (month.getShortAbbreviation().equalsIgnoreCase(abbreviation)) {
                found = month;
                break;
            }
        }
        return found;
    }

    /**
     * Calendar month constants are 0-based, so Calendar.MARCH (2) gives MARCH, while
     * findMonthById(2) gives FEBRUARY.
     */
    public static Month findMonthByCalendarConstant(int calendarConstant) {
        Month found = null;
        for (Month month : Month.values()) {
            if (month.getCalendarConstant() == calendarConstant) {
                found = month;
                break;
            }
        }
        return found;
    }

    /**
     * Ids run from 1 to 12; any other value gives null.
     */
    public static Month findMonthById(int id) {
        Month found = null;
        for (Month month : Month.values()) {
            if (month.getId() == id) {
                found = month;
                break;
            }
        }
        return found;
    }

    public static Month findMonthByCalendar(Calendar calendar) {
        return findMonthByCalendarConstant(calendar.get(Calendar.MONTH));
    }

    public int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }

    public int getDayCount() {
        return dayCount;
    }

    /**
     * Enum constants are single shared instances, so a change here is seen by every user of that
     * month, including getLastDay.
     */
    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    /**
     * Only the year of the argument is used; its month and day are ignored, e.g. MARCH gives the
     * text "3/1/" followed by that year. If parsing throws, the stack trace is printed and null is
     * returned.
     */
    public CalendarDate getFirstDay(CalendarDate date) {
        CalendarDate calendarDate = null;
        String dateText = this.getId() + "/" + 1 + "/" + date.getYear();
        try {
            calendarDate = CalendarDate.parseDate(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendarDate;
    }

    public CalendarDate getLastDay(CalendarDate date) {
        CalendarDate calendarDate = null;
        // The day is the stored day count, e.g. APRIL gives "4/30/" followed by the year; February
        // always uses 28.
        String dateText = this.getId() + "/" + String.valueOf(this.getDayCount()) + "/" + date.getYear();
        try {
            calendarDate = CalendarDate.parseDate(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendarDate;
    }

    /**
     * Both ends are inclusive and the walk wraps past December. JANUARY.isBetween(NOVEMBER, APRIL)
     * visits NOVEMBER, DECEMBER and JANUARY and returns true. MAY.isBetween(NOVEMBER, APRIL) stops
     * at APRIL and returns false. When beginning equals end, only that one month matches.
     */
    public boolean isBetween(Month beginning, Month end) {
        boolean found = false;
        boolean complete = false;
        Month nextMonth;

        nextMonth = beginning;
        while (!complete) {
            if (this.equals(nextMonth)) {
                found = true;
                complete = true;
            }
            if (nextMonth.equals(end)) {
                complete = true;
            } else {
                nextMonth = nextMonth.getNextMonth();
            }
        }
        return found;
    }
}
