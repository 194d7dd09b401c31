/*
 * Base for the ways a tour period can be stated: year round, a season, a month, a month range, a
 * date range or a single date. parseTimeFrame picks the subclass from text, then parseSchedule
 * attaches the weekly schedule. Both schedule lookups read that shared WeeklyTours. Subclasses
 * answer the date questions, and their isOpen checks give the weekly tours the last word once the
 * period itself matches.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CalendarTime;
import com.nordelor.util.tg.hours.Month;
import com.nordelor.util.tg.hours.Season;
import com.nordelor.util.tg.hours.Tense;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

public abstract class TimeFrame {


    /**
     * Null until parseSchedule runs; the schedule lookups depend on it.
     */
    private WeeklyTours weeklyTours;


    /**
     * Tries these in order: blank text, a season name, a month name, then 'X-Y' with both halves
     * months (month range) or a first half starting with a digit (date range), then a lone text
     * starting with a digit (single date). Anything else becomes year round. A dash at index 0
     * also falls back to year round, as does a split into other than two parts, such as 'X-'
     * giving one part. Date range parse errors propagate, while a failed single date falls back.
     */
    public static TimeFrame parseTimeFrame(String value) throws ParseException {
        TimeFrame timeFrame;
        if (value == null || value.trim().length() == 0) {
            timeFrame = new TimeFrameYearRound();
        } else {
            Season season = Season.findSeason(value);
            if (season != null) {
                timeFrame = new TimeFrameSeason(season);
            } else {
                Month month = Month.findMonth(value);
                if (month != null) {
                    timeFrame = new TimeFrameMonth(month);
                } else {
                    if (value.indexOf("-") > 0) {
                        String[] parts = value.split("-");
                        if (parts.length == 2) {
                            Month startMonth = Month.findMonth(parts[0]);
                            Month endMonth = Month.findMonth(parts[1]);
                            if (startMonth != null && endMonth != null) {
                                timeFrame = new TimeFrameMonthRange(startMonth, endMonth);
                            } else {
                                if (Character.isDigit(parts[0].charAt(0))) {
                                    timeFrame = new TimeFrameDateRange(CalendarDate.parseDate(parts[0]), CalendarDate.parseDate(parts[1]));
                                } else {
                                    timeFrame = new TimeFrameYearRound();
                                }
                            }
                        } else {
                            timeFrame = new TimeFrameYearRound();
                        }
                    } else {
                        if (Character.isDigit(value.charAt(0))) {
                            CalendarDate date = null;
                            try {
                                date = CalendarDate.parseDate(value);
                            } catch (ParseException ex) {
                                // not a valid date; falls back to year round below
                            }
                            if (date != null) {
                                timeFrame = new TimeFrameSingleDate(date);
                            } else {
                                timeFrame = new TimeFrameYearRound();
                            }
                        } else {
                            timeFrame = new TimeFrameYearRound();
                        }
                    }
                }
            }
        }
        return timeFrame;
    }


    public void parseSchedule(String schedule) throws ParseException {
        this.setWeeklyTours(WeeklyTours.parseWeeklyTours(schedule));
    }


    /**
     * Returns the first entry, in WeeklyTours list order, whose start is after the given time, or
     * null. parseSchedule must have run first, since without weekly tours the entry list is null
     * and iterating it throws.
     */
    public ScheduleEntry getNextScheduleEntry(CalendarTime time) {
        Iterator<ScheduleEntry> itr = getScheduleEntries().iterator();
        while (itr.hasNext()) {
            ScheduleEntry entry = itr.next();
            if (entry.isAfter(time)) {
                return entry;
            }
        }
        return null;
    }


    public List<ScheduleEntry> getScheduleEntries() {
        if (getWeeklyTours() != null) {
            return getWeeklyTours().getScheduleEntries();
        }
        return null;
    }


    public WeeklyTours getWeeklyTours() {
        return weeklyTours;
    }


    private void setWeeklyTours(WeeklyTours weeklyTours) {
        this.weeklyTours = weeklyTours;
    }


    public boolean timeFramePresentInOriginalSourceString() {
        return true;
    }


    public abstract Tense determineTense(CalendarDate today);


    public abstract long determineTenseDays(Tense tense, CalendarDate today);


    public abstract CalendarDate getFirstDay(CalendarDate today);


    public abstract CalendarDate getLastDay(CalendarDate today);


    public abstract boolean isActive(CalendarDate date);


    public abstract boolean isOpen(CalendarDate today, CalendarDate nextWeek);

}
