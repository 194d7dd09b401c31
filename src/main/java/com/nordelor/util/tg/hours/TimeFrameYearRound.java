package com.nordelor.util.tg.hours;

import java.text.ParseException;

/**
 * Produced by parseTimeFrame for blank or unmatched source text. Every day is active, so only the
 * weekly hours limit opening.
 */
public class TimeFrameYearRound extends TimeFrame {

    public TimeFrameYearRound() {
    }

    public boolean isActive(CalendarDate date) {
        return true;
    }

    public String toString() {
        return "Year Round";
    }

    @Override
    public Tense determineTense(CalendarDate date) {
        // always present, that's the deal with the year round time frame
        return Tense.PRESENT;
    }
    
    @Override
    public long determineTenseDays(Tense tense, CalendarDate date) {
        // Always 0, matching determineTense, which only returns PRESENT.
        return 0;
    }

    @Override
    public boolean isOpen(CalendarDate firstDayActive, CalendarDate lastDayActive) {
        boolean open = true;
    
        // all the days are active, so only the weekly hours
        // limitations decide if still open or not.

        if (getWeeklyHours() != null) {
            open = this.getWeeklyHours().isOpen(firstDayActive, lastDayActive);
        }
        
        return open;
    }

    @Override
    public CalendarDate getFirstDay(CalendarDate calendarDate) {
        CalendarDate firstDay = null;

        try {      
            // January 1 of the given date's year; if parsing fails, null is returned.
            firstDay = CalendarDate.parseDate("1/1/" + calendarDate.getYear());
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }
        
        return firstDay;
    }
    
    @Override
    public CalendarDate getLastDay(CalendarDate calendarDate) {
        CalendarDate lastDay = null;

        return lastDay;
    }

 
    @Override
    public boolean timeFramePresentInOriginalSourceString() {
        // this one is different since it doesn't have a time frame string in the source text,
        // so when generating the string no time frame prefix should be written.
        // 
        // ex. listing text
        //     Tuesday-Sunday: 9am-11:30pm, Monday: Closed
        
        return false;
    }
}
