/*
 * Parses a schedule text of parenthesised entries into ScheduleEntry objects, each holding
 * optional check-in and departure times and a duration text. The start time is the check-in time
 * when present, else the departure time, and it drives ordering, the isAfter test and start
 * formatting. Days are kept in a sorted set that only addDay fills; parsing never does. The format
 * methods turn missing values into empty strings so toString and callers can join them.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarTime;
import com.nordelor.util.tg.hours.Day;
import com.nordelor.util.tg.hours.Time;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ScheduleEntry implements Comparable<ScheduleEntry> {

    private static final String ENTRY_START          = "(";

    private static final String ENTRY_END            = ")";

    /**
     * Regex form of ENTRY_END; splitting on it drops each closing parenthesis and any trailing
     * empty pieces.
     */
    private static final String ENTRY_SPLIT          = "\\)";

    private static final String SEPARATOR            = "/";


    /**
     * These are the results compareTo returns when at least one start time is missing.
     */
    private static final int    BEFORE               = -1;

    private static final int    EQUAL                = 0;

    private static final int    AFTER                = 1;

    private Time                checkInTime;

    private Time                departureTime;

    private String              duration;

    /**
     * The TreeSet keeps days in their natural order and drops duplicates added through addDay.
     */
    private SortedSet<Day>      days;


    private ScheduleEntry() {
        setDays(new TreeSet<Day>());
    }

    /**
     * Each piece between closing parentheses loses every '(' and is split on '/' into check-in,
     * departure and duration. With A and B as time texts, '(A/B/90m)' gives check-in A, departure
     * B and duration '90m', while '(/B/2)' leaves check-in null. A piece with an empty duration,
     * such as '(A//)', splits to one part and throws. An empty value also throws, because
     * splitting an empty piece yields one empty part. A piece made only of slashes yields zero
     * parts and is kept with every field null.
     */
    public static List<ScheduleEntry> parseScheduleEntries(String value) throws ParseException {
        List<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();
        // Must split Schedule Entries being (a),(b),(c)
        // Want new values to be a,b,c
        String[] entryStrings = value.split(ENTRY_SPLIT);
        for (int i = 0; i < entryStrings.length; i++) {
            String entryString = entryStrings[i];
            entryString = entryString.replace(ENTRY_START, "");
            ScheduleEntry entry = new ScheduleEntry();
            entries.add(entry);
            String[] parts = entryString.split(SEPARATOR);
            if (parts.length == 3) {
                String text = parts[0];
                if (text != null && text.length() > 0) {
                    Time time = Time.parseTime(text);
                    entry.setCheckInTime(time);
                }
                text = parts[1];
                if (text != null && text.length() > 0) {
                    Time time = Time.parseTime(text);
                    entry.setDepartureTime(time);
                }
                text = parts[2];
                // The duration is trimmed but not validated, so any text is kept.
                text = text.trim();
                entry.setDuration(text);
            } else {
                if (parts.length != 0) {
                    throw new ParseException("Schedule Entry does not contain the proper number of sub parts.", 0);
                }
            }
        }
        return entries;
    }


    public Time getCheckInTime() {
        return checkInTime;
    }


    private void setCheckInTime(Time checkInTime) {
        this.checkInTime = checkInTime;
    }


    public Time getDepartureTime() {
        return departureTime;
    }


    private void setDepartureTime(Time departureTime) {
        this.departureTime = departureTime;
    }


    public String getDuration() {
        return duration;
    }


    private void setDuration(String duration) {
        this.duration = duration;
    }


    public String formatCheckInTime() {
        if (getCheckInTime() != null) {
            return getCheckInTime().toString();
        }
        return "";
    }


    public String formatDepartureTime() {
        if (getDepartureTime() != null) {
            return getDepartureTime().toString();
        }
        return "";
    }


    public String formatStartTime() {
        Time startTime = getStartTime();
        if (startTime != null) {
            return startTime.toString();
        }
        return "";
    }


    /**
     * Check-in wins over departure; the result is null only when both are unset.
     */
    public Time getStartTime() {
        if (getCheckInTime() != null) {
            return getCheckInTime();
        } else {
            if (getDepartureTime() != null) {
                return getDepartureTime();
            }
        }
        return null;
    }


    /**
     * A trailing 'm' means minutes, so '90m' becomes '90 minutes', while '2' becomes '2 hours'.
     */
    public String formatDuration() {
        if (getDuration() != null) {
            if (getDuration().endsWith("m")) {
                return getDuration().replace("m", "") + " minutes";
            } else {
                return getDuration().toString() + " hours";
            }
        }
        return "";
    }


    /**
     * An entry without any start time is never after the given moment.
     */
    public boolean isAfter(CalendarTime time) {
        Time startTime = getStartTime();
        if (startTime != null) {
            return startTime.isAfter(time.getTime());
        }
        return false;
    }


    public SortedSet<Day> getDays() {
        return days;
    }


    private void setDays(SortedSet<Day> days) {
        this.days = days;
    }


    public void addDay(Day day) {
        getDays().add(day);
    }


    public String toString() {
        return formatCheckInTime() + " " + formatDepartureTime() + " " + formatDuration();
    }


    /**
     * Entries lacking a start time sort before those with one, and two such entries compare equal.
     * Otherwise Time's own ordering decides.
     */
    @Override
    public int compareTo(ScheduleEntry other) {
        Time start = getStartTime();
        Time otherStart = other.getStartTime();
        if (start == null) {
            if (otherStart == null) {
                return EQUAL;
            } else {
                return BEFORE;
            }
        } else {
            if (otherStart == null) {
                return AFTER;
            } else {
                return start.compareTo(otherStart);
            }
        }
    }


    /**
     * Joins the medium abbreviations in set order with commas and no spaces, so an empty set
     * yields an empty string.
     */
    public String formatDays() {
        if (getDays() == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator<Day> itr = getDays().iterator();
            while (itr.hasNext()) {
                Day day = itr.next();
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(day.getMediumAbbreviation());
            }
            return builder.toString();
        }
    }

}
