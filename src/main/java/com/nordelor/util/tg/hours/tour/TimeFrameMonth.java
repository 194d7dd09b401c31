/*
 * A period covering one named month in any year. It is never in the past, and isOpen walks the
 * months spanned by a today-to-next-week window looking for it before deferring to the weekly
 * tours.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Month;
import com.nordelor.util.tg.hours.Tense;

public class TimeFrameMonth extends TimeFrame {

    private Month month;


    public TimeFrameMonth(Month month) {
        setMonth(month);
    }


    public Month getMonth() {
        return month;
    }


    private void setMonth(Month month) {
        this.month = month;
    }


    /**
     * False when no month is held.
     */
    public boolean isActive(CalendarDate preciseMonthDay) {
        Month preciseMonth = preciseMonthDay.getMonthConstant();
        return getMonth() != null && getMonth().equals(preciseMonth);
    }


    /**
     * Any month other than the held one counts as FUTURE; PAST is never returned.
     */
    @Override
    public Tense determineTense(CalendarDate preciseMonthDay) {
        Month preciseMonth = preciseMonthDay.getMonthConstant();
        if (getMonth() != null && getMonth().equals(preciseMonth)) {
            return Tense.PRESENT;
        } else {
            return Tense.FUTURE;
        }
    }


    /**
     * Only PRESENT gives a count (0); FUTURE and PAST keep -1.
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


    public String toString() {
        return getMonth().getName();
    }


    @Override
    public CalendarDate getLastDay(CalendarDate preciseMonthDay) {
        return getMonth().getLastDay(preciseMonthDay);
    }


    @Override
    public CalendarDate getFirstDay(CalendarDate preciseMonthDay) {
        return getMonth().getFirstDay(preciseMonthDay);
    }


    /**
     * Steps from today's month to next week's month, inclusive. Take today in January, next week
     * in February and a February frame: January misses and is not the last month, so the loop
     * advances to February, which matches and stops.
     */
    @Override
    public boolean isOpen(CalendarDate today, CalendarDate nextWeek) {
        Month curr = today.getMonthConstant();
        Month last = nextWeek.getMonthConstant();
        boolean done = false;
        boolean isOpen = false;
        while (!done) {
            if (curr.equals(getMonth())) {
                done = true;
                isOpen = true;
            }
            if (curr.equals(last)) {
                done = true;
            } else {
                curr = curr.getNextMonth();
            }
        }
        if (isOpen && getWeeklyTours() != null) {
            isOpen = getWeeklyTours().isOpen(today, nextWeek);
        }
        return isOpen;
    }
}
