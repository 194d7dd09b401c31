/*
 * A period from a start month through an end month, wrapping past December when the start comes
 * later in the year. isActive works on Calendar constants, while determineTense uses month numbers
 * 1 to 12, but both apply the same inclusive test with a wrap branch. It is never in the past, and
 * isOpen needs both ends of the window inside the range.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Month;
import com.nordelor.util.tg.hours.Tense;

import java.util.Calendar;

public class TimeFrameMonthRange extends TimeFrame {

    private Month startMonth;

    private Month endMonth;


    public TimeFrameMonthRange(Month startMonth, Month endMonth) {
        setStartMonth(startMonth);
        setEndMonth(endMonth);
    }


    public Month getStartMonth() {
        return startMonth;
    }


    private void setStartMonth(Month startMonth) {
        this.startMonth = startMonth;
    }


    public Month getEndMonth() {
        return endMonth;
    }


    private void setEndMonth(Month endMonth) {
        this.endMonth = endMonth;
    }


    /**
     * Calendar month constants run from JANUARY at 0 to DECEMBER at 11. For example, November to
     * February marks March inactive, since March is before November and after February, while
     * December and January are active.
     */
    public boolean isActive(CalendarDate preciseMonthDay) {
        int preciseValue = preciseMonthDay.getMonthConstant().getCalendarConstant();
        int startValue = getStartMonth().getCalendarConstant();
        int endValue = getEndMonth().getCalendarConstant();
        boolean result = true;
        if (startValue <= endValue) {
            if (preciseValue < startValue || preciseValue > endValue) {
                result = false;
            }
        } else {
            // Wrap case: active from start through December or from January through end. Equal
            // start and end take the branch above and activate only that month.
            if ((preciseValue < startValue || preciseValue > Calendar.DECEMBER) && (preciseValue < Calendar.JANUARY || preciseValue > endValue)) {
                result = false;
            }
        }
        return result;
    }


    public String toString() {
        return getStartMonth().getName() + "-" + getEndMonth().getName();
    }


    /**
     * Applies the same test to month numbers 1 to 12. With start equal to end, only that month is
     * PRESENT; every other month is FUTURE, never PAST.
     */
    @Override
    public Tense determineTense(CalendarDate preciseMonthDay) {
        int preciseValue = preciseMonthDay.getMonth();
        int startValue = getStartMonth().getId();
        int endValue = getEndMonth().getId();
        if (startValue <= endValue) {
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
     * Only PRESENT yields a count (0); the other tenses keep -1.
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


    /**
     * Both day lookups hand the given date to the end or start Month.
     */
    @Override
    public CalendarDate getLastDay(CalendarDate preciseMonthDay) {
        return getEndMonth().getLastDay(preciseMonthDay);
    }


    @Override
    public CalendarDate getFirstDay(CalendarDate preciseMonthDay) {
        return getStartMonth().getFirstDay(preciseMonthDay);
    }


    /**
     * Unlike TimeFrameMonth, which looks for any overlap, this requires both today's and next
     * week's months to lie between start and end, as Month.isBetween judges.
     */
    @Override
    public boolean isOpen(CalendarDate today, CalendarDate nextWeek) {
        Month curr = today.getMonthConstant();
        Month last = nextWeek.getMonthConstant();
        Month startMonth = getStartMonth();
        Month endMonth = getEndMonth();
        boolean isOpen = (curr.isBetween(startMonth, endMonth) && last.isBetween(startMonth, endMonth));
        if (isOpen && getWeeklyTours() != null) {
            isOpen = getWeeklyTours().isOpen(today, nextWeek);
        }
        return isOpen;
    }
}
