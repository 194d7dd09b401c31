/*
 * Abstract base for an opening-hours time frame: a rule saying in which part of the year a weekly
 * schedule applies, together with that schedule. parseTimeFrame picks the concrete subclass from
 * the source text, and parseWeeklyHours must then be called to attach the WeeklyHours that the
 * daily-hours queries delegate to. Subclasses decide which dates are active and their tense, while
 * the shared weekly schedule decides the hours within them.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;

public abstract class TimeFrame {

    // Factory Method
    public static TimeFrame parseTimeFrame(String source) throws ParseException {
        TimeFrame timeFrame = null;

        // A null or blank source, or text that findSeason does not match to a season, falls back
        // to a year-round frame, so an unrecognized prefix is not an error here.
        if (source == null || source.trim().length() == 0) {
            timeFrame = new TimeFrameYearRound();
        }
        else {
            Season season = Season.findSeason(source);
            if (season != null) {
                timeFrame = new TimeFrameSeason(season);
            }
            else {
                timeFrame = new TimeFrameYearRound();
            }
        }

        return timeFrame;
    }

    public void parseWeeklyHours(String source) throws ParseException {
        setWeeklyHours(WeeklyHours.parseWeeklyHours(source));
    }

    public WeeklyHours getWeeklyHours() {
        return weeklyHours;
    }

    private void setWeeklyHours(WeeklyHours weeklyHours) {
        this.weeklyHours = weeklyHours;
    }



    public abstract boolean isActive(CalendarDate currentDateToCheck);

    public abstract boolean isOpen(CalendarDate firstDayActive, CalendarDate lastDayActive);

    /**
     * The {@link CalendarDateTime} can contain time information, so to know which {@link DailyHours} are
     * relevant for today we check whether yesterday's hours run past midnight and still cover that time;
     * if they do, yesterday's daily hours are returned.
     */
    public DailyHours getDailyHoursForToday(CalendarDateTime dateTime) {
        return getWeeklyHours().getDailyHoursForToday(dateTime);
    }

    public DailyHoursResult getDailyHoursNext(CalendarDate date) {
        DailyHoursResult dailyHoursResult = null;

        // Until parseWeeklyHours has run there is no schedule, and the result is null rather than
        // an empty result.
        if (this.getWeeklyHours() != null) {
            dailyHoursResult = this.getWeeklyHours().getDailyHoursNext(date);
        }

        return dailyHoursResult;
    }

    public abstract CalendarDate getFirstDay(CalendarDate calendarDate);
    
    public abstract CalendarDate getLastDay(CalendarDate calendarDate);

    public abstract Tense determineTense(CalendarDate date);
    
    public abstract long determineTenseDays(Tense tense, CalendarDate date);
    
    public boolean timeFramePresentInOriginalSourceString() {
        return true;
    }
    
    private WeeklyHours weeklyHours;

}
