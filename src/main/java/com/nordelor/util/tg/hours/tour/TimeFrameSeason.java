/*
 * A period defined by a Season's start and end months. It uses the same month arithmetic as
 * TimeFrameMonthRange, but with a strict less-than in the ordinary branch. It never reports PAST,
 * and isOpen requires both ends of the today-to-next-week window to fall in the season before
 * deferring to the weekly tours.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Month;
import com.nordelor.util.tg.hours.Season;
import com.nordelor.util.tg.hours.Tense;

import java.util.Calendar;

public class TimeFrameSeason extends TimeFrame {

    private Season season;


    public TimeFrameSeason(Season season) {
        setSeason(season);
    }


    public Season getSeason() {
        return season;
    }


    private void setSeason(Season season) {
        this.season = season;
    }


    /**
     * With start before end, the test is ordinary. Otherwise the wrap branch marks active every
     * month from start through December and from January through end. Start equal to end takes the
     * wrap branch, so every month is active: with both at 5, month 3 is at or below the end and
     * month 7 is at or above the start.
     */
    public boolean isActive(CalendarDate preciseMonthDay) {
        int preciseValue = preciseMonthDay.getMonthConstant().getCalendarConstant();
        int startValue = getSeason().getStartMonth().getCalendarConstant();
        int endValue = getSeason().getEndMonth().getCalendarConstant();
        boolean result = true;
        if (startValue < endValue) {
            if (preciseValue < startValue || preciseValue > endValue) {
                result = false;
            }
        } else {
            if ((preciseValue < startValue || preciseValue > Calendar.DECEMBER) && (preciseValue < Calendar.JANUARY || preciseValue > endValue)) {
                result = false;
            }
        }
        return result;
    }


    public String toString() {
        return getSeason().getName();
    }


    /**
     * Mirrors isActive on month numbers 1 to 12; start equal to end again makes every month
     * PRESENT.
     */
    @Override
    public Tense determineTense(CalendarDate preciseMonthDay) {
        int preciseValue = preciseMonthDay.getMonth();
        int startValue = getSeason().getStartMonth().getId();
        int endValue = getSeason().getEndMonth().getId();
        if (startValue < endValue) {
            if (preciseValue >= startValue && preciseValue <= endValue) {
                return Tense.PRESENT;
            } else {
                return Tense.FUTURE;
            }
        } else {
            if ((preciseValue >= startValue && preciseValue <= 12) || (preciseValue >= 1 && preciseValue <= endValue)) {
                return Tense.PRESENT;
            } else {
                return Tense.FUTURE;
            }
        }
    }


    /**
     * Only PRESENT yields 0; FUTURE and PAST return -1.
     */
    @Override
    public long determineTenseDays(Tense tense, CalendarDate preciseMonthDay) {
        long tenseDays = -1;
        switch (tense) {
            case PRESENT: {
                tenseDays = 0;
                break;
            }
            case FUTURE: {
                break;
            }
            case PAST: {
                break;
            }
        }
        return tenseDays;
    }


    @Override
    public CalendarDate getLastDay(CalendarDate preciseMonthDay) {
        return getSeason().getEndMonth().getLastDay(preciseMonthDay);
    }


    @Override
    public CalendarDate getFirstDay(CalendarDate preciseMonthDay) {
        return getSeason().getStartMonth().getFirstDay(preciseMonthDay);
    }


    /**
     * The season's months are read on every call. Both today's and next week's months must lie in
     * the season, as Month.isBetween judges.
     */
    @Override
    public boolean isOpen(CalendarDate today, CalendarDate nextWeek) {
        Month curr = today.getMonthConstant();
        Month last = nextWeek.getMonthConstant();
        Month startMonth = getSeason().getStartMonth();
        Month endMonth = getSeason().getEndMonth();
        boolean isOpen = (curr.isBetween(startMonth, endMonth) && last.isBetween(startMonth, endMonth));
        if (isOpen && getWeeklyTours() != null) {
            isOpen = getWeeklyTours().isOpen(today, nextWeek);
        }
        return isOpen;
    }
}
