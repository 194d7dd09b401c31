/*
 * One opening interval within a day, parsed from text such as 9am-5pm into start and end Time
 * values. analyzeTime places a clock time relative to the interval and reports a status plus
 * minutes to opening or closing in a TimeRangeAnalyzerResult, while isOpen24Hours and
 * endTimeInNextDay classify the interval by comparing both ends as minutes from midnight.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;

public class TimeRange {

    private TimeRange() {
    }

    public Time getStartTime() {
        return startTime;
    }

    private void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    private void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    public static TimeRange parseTimeRange(String source) throws ParseException {

        // Exactly one separator is required: the text is split on the dash, and anything other
        // than two pieces, such as 9am-5pm-8pm or 9am- (split drops the trailing empty piece), is
        // rejected before either time is parsed.
        if ((source == null) || (source.length() == 0)) {
            throw new ParseException("Problems parsing the TimeRange, zero length string or separator not present", -1);
        }

        String times[] = source.split(SEPARATOR);
        if (times.length != 2) {
            throw new ParseException("Problems parsing the TimeRange, 2 times are not present", -1);
        }

        TimeRange timeRange = new TimeRange();
        timeRange.setStartTime(Time.parseTime(times[0]));
        timeRange.setEndTime(Time.parseTime(times[1]));

        return timeRange;
    }

    public String toString() {
        return getStartTime().toString() + SEPARATOR + getEndTime().toString();
    }

    public TimeRangeAnalyzerResult analyzeTime(int hour, int min) {
        TimeRangeAnalyzerResult result = new TimeRangeAnalyzerResult();

        int startMinutes = getStartTime().calcMinutesFromMidnight();
        int endMinutes = getEndTime().calcMinutesFromMidnight();
        // Hours are not capped at 23, so a caller can pass 25:00 to test the after-midnight tail
        // of an overnight range against the shifted end.
        int timeMinutes = (hour*60) + min;

        // An overnight range such as 10pm-2am has start 1320 and end 120; adding a day makes the
        // end 1560, so at 23:00 (1380) it is OPEN with 180 minutes left, and at 25:00 (1500) OPEN
        // with 60 left.
        if (endTimeInNextDay()) {
            endMinutes += MINUTES_IN_DAY;
        }

        // Equal ends, as in 12am-12am, mean open all day and take precedence over the clock time;
        // no minute counts are set.
        if (isOpen24Hours()) {
            result.setStatus(TimeRangeAnalyzerResult.Status.OPEN_24HOURS);
        }
        else if (timeMinutes >= startMinutes) {
            if (timeMinutes <= endMinutes) {
                result.setStatus(TimeRangeAnalyzerResult.Status.OPEN);
                result.setMinutesBeforeClosing(endMinutes - timeMinutes);
            }
            else {
                result.setStatus(TimeRangeAnalyzerResult.Status.CLOSED_FOR_DAY);
            }
        }
        else {
            // Before the start, e.g. 8:30 for a 9am-5pm range, this gives 30 minutes before
            // opening; past the end gives CLOSED_FOR_DAY without minutes.
            result.setStatus(TimeRangeAnalyzerResult.Status.CLOSED_BUT_OPENING_SOON);
            result.setMinutesBeforeOpening(startMinutes - timeMinutes);

        }

        return result;
    }

    public boolean isOpen24Hours() {
        boolean allDay = false;

        int startMinutes = getStartTime().calcMinutesFromMidnight();
        int endMinutes = getEndTime().calcMinutesFromMidnight();

        if (startMinutes == endMinutes) {
            allDay = true;
        }

        return allDay;
    }

    public boolean endTimeInNextDay() {
        boolean overlapNextDay = false;

        int startMinutes = getStartTime().calcMinutesFromMidnight();
        int endMinutes = getEndTime().calcMinutesFromMidnight();

        if (endMinutes < startMinutes) {
            overlapNextDay = true;
        }

        return overlapNextDay;        
    }

    private Time startTime;

    private Time endTime;

    private static final String SEPARATOR = "-";

    private static final int MINUTES_IN_DAY = 24*60;

    /**
     * Holds one analysis outcome; only the minute field that matches the status is filled, and the
     * other stays at the -1 set by the constructor.
     */
    public static class TimeRangeAnalyzerResult {

        public static enum Status {
            OPEN,
            OPEN_24HOURS,
            CLOSED_FOR_DAY,
            CLOSED_BUT_OPENING_SOON;
        }

        public int getMinutesBeforeClosing() {
            return minutesBeforeClosing;
        }

        public void setMinutesBeforeClosing(int minutesBeforeClosing) {
            this.minutesBeforeClosing = minutesBeforeClosing;
        }

        public int getMinutesBeforeOpening() {
            return minutesBeforeOpening;
        }

        public void setMinutesBeforeOpening(int minutesBeforeOpening) {
            this.minutesBeforeOpening = minutesBeforeOpening;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public boolean isOpen24Hours() {
            return Status.OPEN_24HOURS.equals(getStatus());
        }

        public boolean isOpen() {
            return Status.OPEN.equals(getStatus());
        }

        public boolean isClosedForDay() {
            return Status.CLOSED_FOR_DAY.equals(getStatus());
        }

        public boolean isClosedButOpeningSoon() {
            return Status.CLOSED_BUT_OPENING_SOON.equals(getStatus());
        }

        public TimeRangeAnalyzerResult() {
            minutesBeforeClosing = -1;
            minutesBeforeOpening = -1;
        }

        private int minutesBeforeClosing;
        private int minutesBeforeOpening;
        private Status status;

    }
}
