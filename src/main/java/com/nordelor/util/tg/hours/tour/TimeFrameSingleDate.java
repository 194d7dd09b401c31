/*
 * A period of one calendar date, compared through getReverseDate values. It is PRESENT on that
 * date, FUTURE before it and PAST after it, with the day distance in both directions from
 * calcDaysBetween. Its schedule text gets the date's weekday abbreviation in front before weekly
 * parsing. isOpen asks whether the date falls inside the today-to-next-week window.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Day;
import com.nordelor.util.tg.hours.Tense;

import java.text.ParseException;

public class TimeFrameSingleDate extends TimeFrame {

    private CalendarDate date;


    public TimeFrameSingleDate(CalendarDate date) {
        setDate(date);
    }


    public CalendarDate getDate() {
        return date;
    }


    private void setDate(CalendarDate date) {
        this.date = date;
    }


    public boolean isActive(CalendarDate preciseMonthDay) {
        return preciseMonthDay.getReverseDate() == getDate().getReverseDate();
    }


    public String toString() {
        if (getDate() != null) {
            return getDate().toString();
        }
        return "";
    }


    @Override
    public Tense determineTense(CalendarDate preciseMonthDay) {
        long preciseValue = preciseMonthDay.getReverseDate();
        long dateValue = getDate().getReverseDate();
        if (preciseValue == dateValue) {
            return Tense.PRESENT;
        } else {
            if (preciseValue < dateValue) {
                return Tense.FUTURE;
            } else {
                return Tense.PAST;
            }
        }
    }


    /**
     * FUTURE and PAST both measure from the given date to the held date, so any sign comes from
     * calcDaysBetween. A tense outside these three leaves -1.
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
                tenseDays = CalendarDate.calcDaysBetween(preciseMonthDay, getDate());
                break;
            }
            case PAST: {
                tenseDays = CalendarDate.calcDaysBetween(preciseMonthDay, getDate());
                break;
            }
        }
        return tenseDays;
    }


    /**
     * For example, schedule text S becomes the date's short weekday abbreviation, a space, then S.
     * With no date, the text passes through unchanged.
     */
    @Override
    public void parseSchedule(String schedule) throws ParseException {
        if (getDate() != null) {
            Day day = getDate().getDayConstant();
            schedule = day.getShortAbbreviation() + " " + schedule;
            super.parseSchedule(schedule);
        } else {
            super.parseSchedule(schedule);
        }
    }


    @Override
    public CalendarDate getLastDay(CalendarDate preciseMonthDay) {
        return getDate();
    }


    @Override
    public CalendarDate getFirstDay(CalendarDate preciseMonthDay) {
        return getDate();
    }


    /**
     * The window is inclusive, so a date equal to today or to next week counts, and the weekly
     * tours may still veto it.
     */
    @Override
    public boolean isOpen(CalendarDate today, CalendarDate nextWeek) {
        boolean isOpen = (getDate().getReverseDate() >= today.getReverseDate() && getDate().getReverseDate() <= nextWeek.getReverseDate());
        if (isOpen && getWeeklyTours() != null) {
            isOpen = getWeeklyTours().isOpen(today, nextWeek);
        }
        return isOpen;
    }
}
