/*
 * Weekly opening schedule mapping each Day to its Hours, built by parseWeeklyHours from
 * comma-separated segments of a day range and a time range. The constructor seeds every day as
 * closed all day, addHours replaces that with real ranges, and the query methods read the map to
 * find the hours that apply at a moment, the next open day from a date, or whether any day in a
 * date span is open. Midnight-crossing ranges are handled by checking the previous day's hours
 * with the hour shifted by 24.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklyHours {

    public WeeklyHours() {
        setHoursMap(new HashMap <Day, Hours> ());
        initHoursMap();
    }



    public Map <Day, Hours> getHoursMap() {
        return hoursMap;
    }

    private void setHoursMap(Map <Day, Hours> hoursMap) {
        this.hoursMap = hoursMap;
    }

    /**
     * Every day starts as CLOSED_ALL_DAY, so days not named in the source stay closed and lookups
     * for these seven days find a value.
     */
    private void initHoursMap() {
        getHoursMap().put(Day.MONDAY, Hours.CLOSED_ALL_DAY);
        getHoursMap().put(Day.TUESDAY, Hours.CLOSED_ALL_DAY);
        getHoursMap().put(Day.WEDNESDAY, Hours.CLOSED_ALL_DAY);
        getHoursMap().put(Day.THURSDAY, Hours.CLOSED_ALL_DAY);
        getHoursMap().put(Day.FRIDAY, Hours.CLOSED_ALL_DAY);
        getHoursMap().put(Day.SATURDAY, Hours.CLOSED_ALL_DAY);
        getHoursMap().put(Day.SUNDAY, Hours.CLOSED_ALL_DAY);
    }

    protected void addHours(DayRange dayRange, TimeRange timeRange) {

        Day[] days = dayRange.getDays().toArray(new Day[0]);
        for (int i = 0 ; i < days.length ; i++) {
            Day currentDay = days[i];

            Hours hours = getHoursMap().get(currentDay);
            // The shared CLOSED_ALL_DAY value is never added to: the day gets its own Hours first,
            // and later ranges for the same day, as in M-F 9am-12pm, M-F 1pm-5pm, accumulate on
            // that instance.
            if ((hours == null) || (hours.isClosedAllDay())) {
                hours = new Hours();
                getHoursMap().put(currentDay, hours);                
            }

            hours.addTimeRange(timeRange);
        }
    }

    public List <DailyHours> getDailyHoursListForToday(CalendarDateTime dateTime) {
        return getDailyHoursList(getDailyHoursForToday(dateTime).getDay());
    }
    
    public List <DailyHours> getDailyHoursList(Day currentDay) {
        List <DailyHours> dailyHoursList = new ArrayList <DailyHours> ();

        DailyHours dailyHoursCurrentDay = new DailyHours(currentDay, getHoursMap().get(currentDay));
        dailyHoursList.add(dailyHoursCurrentDay);

        // Walks getNextDay from the given day until it comes back to it, giving the week ordered
        // starting at currentDay.
        Day nextDay = currentDay.getNextDay();
        while(!(nextDay.equals(currentDay) )) {
            DailyHours dailyHours = new DailyHours(nextDay, getHoursMap().get(nextDay));
            dailyHoursList.add(dailyHours);

            nextDay = nextDay.getNextDay();
        }

        return dailyHoursList;
    }

    public DailyHours getDailyHours(Day day) {
        return new DailyHours(day, getHoursMap().get(day));
    }
    
     /**
     * The {@link CalendarDateTime} can contain time information, so to know which {@link DailyHours} are
     * relevant for today we check whether yesterday's hours run past midnight and still cover that time;
     * if they do, yesterday's daily hours are returned.
     */
    public DailyHours getDailyHoursForToday(CalendarDateTime dateTime) {
        Day day = dateTime.getDate().getDayConstant();

        // by default today will be the return value
        DailyHours dailyHours = getDailyHours(day);
        HoursStatus status = dailyHours.updateStatus(dateTime); 
        
        // Only when today reports CLOSED or OPENING can the moment belong to yesterday's overnight
        // range, e.g. Friday 10pm-2am checked at Saturday 01:00.
        if((status.getStatus().equals(HoursStatus.Status.CLOSED) || (status.getStatus().equals(HoursStatus.Status.OPENING)))){
            DailyHours previousDayDailyHours = getDailyHours(day.getPreviousDay());
            if (previousDayDailyHours.hasHoursEndingInNextDay()) {
                // add 24 hours to the result to analyze, we need the time to compare and then we check with the previous day.
                // minutes remains without modifications
                int hour = dateTime.getTime().getHour() + 24;
                int minute = dateTime.getTime().getMinute();
                status = previousDayDailyHours.getHours().determineStatus(hour, minute);
                // Yesterday's hours replace today's only when that re-check reports CLOSING; any
                // other status keeps today's hours.
                if(status.getStatus().equals(HoursStatus.Status.CLOSING)){
                    dailyHours = previousDayDailyHours;
                }
            }
        }

        return dailyHours;
    }

    public DailyHoursResult getDailyHoursNext(CalendarDate calendarDate) {
        DailyHoursResult dailyHoursResult = new DailyHoursResult();
        boolean foundMatch = false;
        int dayOffset = 0;
        Day day = calendarDate.getDayConstant();

        // Checks at most seven days starting with the given date's own day; the returned date adds
        // the match's offset, so a Monday date with Monday and Tuesday closed and Wednesday open
        // yields the date plus 2.
        while (!foundMatch && (dayOffset < 7)) {
            dayOffset++;
            Hours hours = this.getHoursMap().get(day);
            if (!hours.isClosedAllDay()) {
                DailyHours dailyHours = new DailyHours(day, hours);
                dailyHoursResult.setDailyHours(dailyHours);
                dailyHoursResult.setDate(calendarDate.addDays(dayOffset - 1));
               
                foundMatch = true;
            }
            else {
                day = day.getNextDay();
            }
        }

        // if not found then no recommendation.
        if (!foundMatch) {
            // With every day closed the hours are null and the date is pushed seven days ahead.
            dailyHoursResult.setDailyHours(null);
            dailyHoursResult.setDate(calendarDate.addDays(dayOffset));
        }

        return dailyHoursResult;
    }

    public static WeeklyHours parseWeeklyHours(String source) throws ParseException {

        WeeklyHours result = null;

        try {
            result = new WeeklyHours();

            // A null or empty source means open all week, every day 12am-12am, which TimeRange
            // treats as 24 hours.
            if ((source == null) || (source.length() == 0)) {
                DayRange dayRange = DayRange.parseDayRange(ALL_WEEK_DAY_RANGE);
                TimeRange timeRange = TimeRange.parseTimeRange(ALL_DAY_TIME_RANGE);
                result.addHours(dayRange, timeRange);
            }
            else {
                String dailyHoursSegments[] = source.split(AGGREGATE_SEPARATOR);
                for (int i = 0 ; i < dailyHoursSegments.length ; i++) {
                    String currentDailyHoursSegment = dailyHoursSegments[i].trim();

                    // Each trimmed segment is split on a single space: two tokens are days and
                    // times (M-F 9am-5pm), one token is a time range applied to the whole week,
                    // and more tokens, as with 9am - 5pm, fail.
                    String daysAndTimes[] = currentDailyHoursSegment.split(DAY_TIME_SEPARATOR);
                    if (daysAndTimes.length != 2) {
                        // lets see if the time only is present
                        if (daysAndTimes.length == 1) {
                            String time = daysAndTimes[0].trim();

                            DayRange dayRange = DayRange.parseDayRange(ALL_WEEK_DAY_RANGE);
                            TimeRange timeRange = TimeRange.parseTimeRange(time);
                            result.addHours(dayRange, timeRange);
                        }
                        else {
                            throw new ParseException("Problems parsing the WeeklyHours, cannot determine day and time range", -1);
                        }
                    }
                    else {
                        String days = daysAndTimes[0].trim();
                        String times = daysAndTimes[1].trim();

                        DayRange dayRange = DayRange.parseDayRange(days);
                        TimeRange timeRange = TimeRange.parseTimeRange(times);

                        result.addHours(dayRange, timeRange);
                    }
                }
            }
        }
        catch (ParseException pe) {
            // just rethrow the exception
            throw pe;
        }
        catch (Exception e) {
            // Any other failure from the parsers is reported as a ParseException with offset -1,
            // so callers handle one exception type.
            throw new ParseException("Problems parsing the WeeklyHours", -1);
        }

        return result;
    }

    public boolean isOpen(CalendarDate firstDayActive, CalendarDate lastDayActive) {
        boolean closedForAllTimeFrame = false;
        
        Day day = firstDayActive.getDayConstant();
        // The span is inclusive and capped at a week: a single-day span (0 days between) checks
        // one day, and from 6 days between on all seven are checked.
        long days =  CalendarDate.calcDaysBetween(firstDayActive, lastDayActive);
        long daysAllowed = 7;

        if (days < 7) {
            daysAllowed = days + 1;
        }
        
        // now we make the assumption 
        // that we will be closed unless the
        // following is not valid
        closedForAllTimeFrame = true;
        
        // Steps through consecutive weekdays from the first day's weekday; the result is true as
        // soon as one day is not closed all day.
        for (int i = 1; i <= daysAllowed; i++) {
            Hours hours = this.getHoursMap().get(day);
            if ((hours == null) || (hours.isClosedAllDay())) {
                day = day.getNextDay();
            }
            else {
                // we are open for one of the days 
                // so default assumption is wrong but as soon as we find one
                // we can stop and don't need to check other days 
                // since then if any / more closed its not going to make a difference.
                closedForAllTimeFrame = false;
                break;
            }
        }

        return !closedForAllTimeFrame;
    }
    
    private Map <Day, Hours> hoursMap;

    private static final String AGGREGATE_SEPARATOR = ",";

    private static final String ALL_WEEK_DAY_RANGE = "M-Su";

    private static final String ALL_DAY_TIME_RANGE = "12am-12am";

    private static final String DAY_TIME_SEPARATOR = " ";

}
