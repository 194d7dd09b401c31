/*
 * Time frame limited to a named season given as a start and end month, which may wrap past the
 * year end, for example November to February. Activity and tense are judged by month only, and
 * openness first requires the queried span to lie inside the season before delegating to the
 * inherited weekly schedule.
 */
package com.nordelor.util.tg.hours;

public class TimeFrameSeason extends TimeFrame {

    public TimeFrameSeason(Season season) {
        setSeason(season);
    }

    public Season getSeason() {
        return season;
    }

    private void setSeason(Season season) {
        this.season = season;
    }

    public boolean isActive(CalendarDate date) {
        boolean season = true;

        int currentMonth = date.getMonthConstant().getCalendarConstant();
        int startMonth = getSeason().getStartMonth().getCalendarConstant();
        int endMonth = getSeason().getEndMonth().getCalendarConstant();

        // When start is before end the season lies inside one year; otherwise it wraps, and a
        // month counts as in season if it runs from the start up to 11 or from 0 up to the end of
        // the calendar constants compared here.
        if (startMonth < endMonth) {
            if ((currentMonth < startMonth) || (currentMonth > endMonth)) {
                season = false;    
            }
        }
        else {
            if (((currentMonth < startMonth) || (currentMonth > 11)) && ((currentMonth < 0 ) || (currentMonth > endMonth))){
                season = false;
            }
        }

        return season;
    }

    public String toString() {
        return getSeason().getName();
    }

    public Tense determineTense(CalendarDate date) {
        Tense tense = null;

        // Unlike isActive this compares month ids, bounded by 1 and 12 in the wrap-around case,
        // and any month outside the season is reported as FUTURE, never PAST.
        int currentMonth = date.getMonth();
        int startMonth = getSeason().getStartMonth().getId();
        int endMonth = getSeason().getEndMonth().getId();

        if (startMonth < endMonth) {
            if ((currentMonth >= startMonth) && (currentMonth <= endMonth)) {
                tense = Tense.PRESENT;    
            }

            else {
                tense = Tense.FUTURE;
            }
        }
        else {
            if (((currentMonth >= startMonth) && (currentMonth <= 12)) || ((currentMonth >= 1) && (currentMonth <= endMonth))){
                tense = Tense.PRESENT;
            }
            else {
                tense = Tense.FUTURE;
            }
        }

        return tense;
    }

    @Override
    public long determineTenseDays(Tense tense, CalendarDate date) {
        // Only PRESENT yields 0 days; every other tense leaves -1.
        long tenseDays = -1L;

        switch (tense) {
            case PRESENT :
                tenseDays = 0;
                break;
            default :
        }

        return tenseDays;
    }
    
    @Override
    public CalendarDate getFirstDay(CalendarDate calendarDate) {
        CalendarDate firstDay = null;
        
        firstDay = getSeason().getStartMonth().getFirstDay(calendarDate); 
        
        return firstDay;
    }
    
    @Override
    public CalendarDate getLastDay(CalendarDate calendarDate) {
        CalendarDate lastDay = null;

        return lastDay;
    }

    @Override
    public boolean isOpen(CalendarDate firstDayActive, CalendarDate lastDayActive) {
        boolean open = true;

        Month startCheck = firstDayActive.getMonthConstant();
        Month endCheck = lastDayActive.getMonthConstant();
        Month seasonStartMonth = getSeason().getStartMonth();
        Month seasonEndMonth = getSeason().getEndMonth();

        // Both the first and the last month must fall inside the season; a span starting or ending
        // outside it is closed regardless of the hours.
        if ((!startCheck.isBetween(seasonStartMonth, seasonEndMonth)) || (!endCheck.isBetween(seasonStartMonth, seasonEndMonth))) {
            open = false;
        }

        if (open) {
            WeeklyHours weeklyHours = getWeeklyHours();
            // Without a weekly schedule an in-season span counts as open.
            if (weeklyHours != null) {
                open = weeklyHours.isOpen(firstDayActive, lastDayActive);
            }
        }

        return open;
    }



    private Season season;
}
