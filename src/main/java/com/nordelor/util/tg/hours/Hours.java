/*
 * Holds one day's opening hours as either a closed-all-day flag or a list of time ranges, and
 * derives display text, an open/closing/opening status and overall start and end times from them.
 * The range list starts null and is created on the first addTimeRange, so every reader checks for
 * null before use. Status and formatting ask each TimeRange for its own analysis, in list order,
 * and the first range that gives an answer wins.
 */
package com.nordelor.util.tg.hours;

import java.util.ArrayList;
import java.util.List;

public class Hours {

    /**
     * Shared instance built through the private constructor with the closed flag already set.
     */
    public static final Hours CLOSED_ALL_DAY = new Hours(true);
    /**
     * Null until the first addTimeRange; getTimeRanges hands out this live list, so additions made
     * through it change this object.
     */
    private List<TimeRange> timeRanges;
    private boolean closedAllDay = false;

    public Hours() {
    }

    private Hours(boolean closedDay) {
        setClosedAllDay(closedDay);
    }

    public List<TimeRange> getTimeRanges() {
        return this.timeRanges;
    }

    private void setTimeRanges(List<TimeRange> timeRanges) {
        this.timeRanges = timeRanges;
    }

    public void addTimeRange(TimeRange timeRange) {
        if (getTimeRanges() == null) {
            this.setTimeRanges(new ArrayList<TimeRange>());
        }
        this.getTimeRanges().add(timeRange);
    }

    public boolean isClosedAllDay() {
        return closedAllDay;
    }

    public void setClosedAllDay(boolean closedAllDay) {
        this.closedAllDay = closedAllDay;
    }

    public boolean isOpen24Hours() {
        // True only with exactly one range that itself reports 24 hours; two or more ranges never
        // count, even if one of them covers the whole day.
        return (getTimeRanges() != null && getTimeRanges().size() == 1 && getTimeRanges().get(0).isOpen24Hours());
    }

    @Override
    public String toString() {
        // The closed flag is checked first, so it wins even when ranges are also present.
        if (isClosedAllDay()) {
            return "Closed";
        }
        if (getTimeRanges() == null) {
            return "";
        }
        // Ranges are joined with a bare ";" and no spaces, each rendered by its own toString.
        StringBuilder buf = new StringBuilder();
        for (TimeRange timeRange : getTimeRanges()) {
            if (buf.length() > 0) {
                buf.append(";");
            }
            buf.append(timeRange.toString());
        }
        return buf.toString();
    }

    /*
    Returns "Closed", "Open 24 hrs", or the formatted start time of the first time range
     */

    public String formatStartTime() {
        // Gives an empty string when the day is neither closed nor 24 hours and has no ranges.
        String theTime = "";
        if (this.isClosedAllDay()) {
            theTime = "Closed";
        } else if (this.isOpen24Hours()) {
            theTime = "Open 24 hrs";
        } else {
            if (getTimeRanges() != null && getTimeRanges().size() > 0) {
                theTime = getTimeRanges().get(0).getStartTime().toString();
            }
        }
        return theTime;
    }

    /**
     * Stops at the first range that ends in the next day.
     */
    public boolean hasTimeRangeEndingInNextDay() {
        boolean anyEndingInNextDay = false;
        if (getTimeRanges() != null) {
            for (TimeRange range : getTimeRanges()) {
                if (range.endTimeInNextDay()) {
                    anyEndingInNextDay = true;
                    break;
                }
            }
        }
        return anyEndingInNextDay;
    }

    public HoursStatus determineStatus(CalendarDateTime dateTime) {
        // Only the hour and minute are used; the date part plays no role.
        return determineStatus(dateTime.getTime().getHour(), dateTime.getTime().getMinute());
    }

    /**
     * The closed flag is not read here, so status comes from the ranges alone. Ranges that are
     * neither open nor opening soon are skipped, which lets a later range decide. For example, a
     * first range that reports open with 90 minutes left gives CLOSING with 1 hour 30 minutes;
     * with 121 minutes left it gives plain OPEN. No ranges, or no matching range, leaves CLOSED.
     */
    public HoursStatus determineStatus(int resultingDayOfWeekHour, int resultingDayOfWeekMinute) {
        // first check if time ranges are defined
        HoursStatus status = HoursStatus.CLOSED;
        if (getTimeRanges() != null && getTimeRanges().size() > 0) {
            for (TimeRange timeRange : getTimeRanges()) {
                TimeRange.TimeRangeAnalyzerResult timeRangeStatus = timeRange.analyzeTime(resultingDayOfWeekHour, resultingDayOfWeekMinute);
                if (timeRangeStatus.isOpen24Hours()) {
                    status = HoursStatus.OPEN_24HOURS;
                    break;
                } else if (timeRangeStatus.isOpen()) {
                    // The 120-minute limit is inclusive, so exactly two hours left already counts
                    // as closing.
                    if (timeRangeStatus.getMinutesBeforeClosing() <= 120) {
                        status = new HoursStatus(HoursStatus.Status.CLOSING, timeRangeStatus.getMinutesBeforeClosing());
                    } else {
                        status = HoursStatus.OPEN;
                    }
                    break;
                } else if (timeRangeStatus.isClosedButOpeningSoon()) {
                    status = new HoursStatus(HoursStatus.Status.OPENING, timeRangeStatus.getMinutesBeforeOpening());
                    break;
                }
            }
        }
        return status;
    }

    public CommonHoursStartEndTimeResult calcStartEndTime() {
        CommonHoursStartEndTimeResult result = new CommonHoursStartEndTimeResult();
        List<TimeRange> ranges = this.getTimeRanges();
        TimeRange start = null;
        TimeRange end = null;
        // Start always comes from the first range; the two branches below both pick the last
        // range, so end is the last range whatever the count.
        if (ranges != null && ranges.size() > 0) {
            start = ranges.get(0);
        }
        if (ranges != null) {
            if (ranges.size() == 1) {
                end = ranges.get(0);
            } else if (ranges.size() > 1) {
                end = ranges.get(ranges.size() - 1);
            }
        }
        if (start != null) {
            result.setStartTimeHour(start.getStartTime().getHour());
            result.setStartTimeMinute(start.getStartTime().getMinute());
        }
        if (end != null) {
            int endTimeHour = end.getEndTime().getHour();
            int endTimeMinute = end.getEndTime().getMinute();
            // A range ending at 0:00 is reported as 23:59, which keeps the end on the same day as
            // the start rather than at hour 0.
            if (endTimeHour == 0 && endTimeMinute == 0) {
                result.setEndTimeHour(23);
                result.setEndTimeMinute(59);
            } else {
                result.setEndTimeHour(endTimeHour);
                result.setEndTimeMinute(endTimeMinute);
            }
        }
        return result;
    }
}
