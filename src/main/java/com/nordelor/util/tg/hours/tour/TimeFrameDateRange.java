/*
 * A period between two calendar dates, inclusive, compared as the long values getReverseDate
 * yields. Tense and day counts are measured against the start before the range and against the end
 * after it. isOpen checks the range against a today-to-next-week window before deferring to the
 * weekly tours.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Tense;

public class TimeFrameDateRange extends TimeFrame {

    private CalendarDate startDate;

    private CalendarDate endDate;


    public TimeFrameDateRange(CalendarDate startDate, CalendarDate endDate) {
        setStartDate(startDate);
        setEndDate(endDate);
    }


    public CalendarDate getStartDate() {
        return startDate;
    }


    private void setStartDate(CalendarDate startDate) {
        this.startDate = startDate;
    }


    public CalendarDate getEndDate() {
        return endDate;
    }


    private void setEndDate(CalendarDate endDate) {
        this.endDate = endDate;
    }


    /**
     * Inclusive on both ends, so the start and end dates themselves count as active.
     */
    public boolean isActive(CalendarDate preciseMonthDay) {
        long preciseDateValue = preciseMonthDay.getReverseDate();
        long startValue = getStartDate().getReverseDate();
        long endValue = getEndDate().getReverseDate();
        return (preciseDateValue >= startValue && preciseDateValue <= endValue);
    }


    public String toString() {
        return getStartDate().toString() + "-" + getEndDate().toString();
    }


    /**
     * Dates before the start are FUTURE, dates after the end are PAST, and anything else is
     * PRESENT.
     */
    @Override
    public Tense determineTense(CalendarDate preciseMonthDay) {
        long preciseDateValue = preciseMonthDay.getReverseDate();
        long startValue = getStartDate().getReverseDate();
        long endValue = getEndDate().getReverseDate();
        if (preciseDateValue >= startValue && preciseDateValue <= endValue) {
            return Tense.PRESENT;
        } else {
            if (preciseDateValue < startValue) {
                return Tense.FUTURE;
            } else {
                return Tense.PAST;
            }
        }
    }


    /**
     * PRESENT gives 0. FUTURE counts days from the given date to the start, and PAST from the
     * given date to the end, both via calcDaysBetween.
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
                tenseDays = CalendarDate.calcDaysBetween(preciseMonthDay, getStartDate());
                break;
            }
            case PAST: {
                tenseDays = CalendarDate.calcDaysBetween(preciseMonthDay, getEndDate());
                break;
            }
        }
        return tenseDays;
    }


    @Override
    public CalendarDate getLastDay(CalendarDate preciseMonthDay) {
        return getEndDate();
    }


    @Override
    public CalendarDate getFirstDay(CalendarDate preciseMonthDay) {
        return getStartDate();
    }


    /**
     * The period overlaps the window when today falls inside it, next week falls inside it, or the
     * window spans it entirely. For example, a range of the 10th to the 12th with today the 5th
     * and next week the 13th matches only the third test. The weekly tours, when present, then
     * confirm or veto a match.
     */
    @Override
    public boolean isOpen(CalendarDate today, CalendarDate nextWeek) {
        boolean isOpen = (today.getReverseDate() >= getStartDate().getReverseDate() && today.getReverseDate() <= getEndDate().getReverseDate()) || (nextWeek.getReverseDate() >= getStartDate().getReverseDate() && nextWeek.getReverseDate() <= getEndDate().getReverseDate()) || (today.getReverseDate() <= getStartDate().getReverseDate() && nextWeek.getReverseDate() >= getEndDate().getReverseDate());
        if (isOpen && getWeeklyTours() != null) {
            isOpen = getWeeklyTours().isOpen(today, nextWeek);
        }
        return isOpen;
    }
}
