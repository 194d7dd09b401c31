/*
 * Represents either a clock time (hour 0 to 23 plus minute) or a bare "am" or "pm" marker with no
 * clock value, and parses, formats and orders both kinds. Marker times have hour and minute at 0,
 * and isAm, isPm, isMidnight and isNoon are all false for them, so each method checks the marker
 * flags before the clock fields. compareTo places the am marker before everything else, and the pm
 * marker after any morning time but before any afternoon clock time. equals relies on compareTo,
 * and hashCode uses hour and minute.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;
import java.util.Calendar;

public class Time implements Comparable<Time> {
    private static final int BEFORE = -1;
    private static final int EQUAL = 0;
    private static final int AFTER = 1;

    private static final String COLON = ":";
    private static final String AM = "am";
    private static final String PM = "pm";
    private static final String MIDNIGHT = "midnight";
    private static final String NOON = "noon";
    private static final String MORNING = "morning";
    private static final String AFTERNOON = "afternoon";

    private static final int MINUTES_IN_DAY = 24 * 60;

    /**
     * Only the exact lower-case strings match; "AM" or "9am" give false.
     */
    public static boolean isAmOrPmOnly(String isTime) {
        return (AM.equals(isTime) || PM.equals(isTime));
    }

    /**
     * Takes HOUR_OF_DAY, which is already 0 to 23, so no am/pm conversion is needed.
     */
    public static Time parseTime(Calendar cal) {
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        return new Time(hour, minute);
    }

    public static Time parseTime(int hour, int minutes) {
        return new Time(hour, minutes);
    }

    /**
     * Accepts lower-case 12-hour text. "9:30am" gives hour 9, minute 30; "12am" gives hour 0;
     * "3pm" gives hour 15; "12:15pm" gives hour 12, minute 15. A bare "am" or "pm" gives a marker
     * time. Anything not ending in "am" or "pm", including upper-case suffixes, throws
     * ParseException, but non-digit hour or minute text, spaces included, fails in Integer.valueOf
     * with NumberFormatException instead.
     */
    public static Time parseTime(String str) throws ParseException {
        if ((str == null) || (str.length() == 0))
            throw new ParseException("Problems parsing the Time, zero length string", -1);
        Time dt;
        if (str.equals(AM)) {
            dt = new Time();
            dt.setAmOnly(true);
        } else if (str.equals(PM)) {
            dt = new Time();
            dt.setPmOnly(true);
        } else if (str.endsWith(AM)) {
            dt = new Time();
            if (str.contains(COLON)) {
                dt.setHour(parseHourAm(str.substring(0, str.indexOf(COLON))));
                dt.setMinute(Integer.valueOf(str.substring(str.indexOf(COLON) + 1, str.indexOf(AM))));
            } else {
                dt.setHour(parseHourAm(str.substring(0, str.indexOf(AM))));
                dt.setMinute(0);
            }
        } else if (str.endsWith(PM)) {
            dt = new Time();
            if (str.contains(COLON)) {
                dt.setHour(parseHourPm(str.substring(0, str.indexOf(COLON))));
                dt.setMinute(Integer.valueOf(str.substring(str.indexOf(COLON) + 1, str.indexOf(PM))));
            } else {
                dt.setHour(parseHourPm(str.substring(0, str.indexOf(PM))));
                dt.setMinute(0);
            }
        } else
            throw new ParseException("Problems parsing the Time, am/pm not present", -1);
        return dt;
    }

    /**
     * Turns 12 into 0, so "12am" is midnight; 1 to 11 pass through unchanged.
     */
    private static int parseHourAm(String str) {
        int hour = Integer.valueOf(str);
        if (hour == 12) {
            hour = 0;
        }
        return hour;
    }

    /**
     * Adds 12 except to 12 itself, so "1pm" gives 13 and "12pm" stays noon.
     */
    private static int parseHourPm(String str) {
        int hour = Integer.valueOf(str);
        if (hour != 12) {
            hour += 12;
        }
        return hour;
    }

    private int hour;
    private int minute;
    private boolean amOnly;
    private boolean pmOnly;

    /**
     * Used for markers and by the parser; hour and minute keep their default 0 until set.
     */
    private Time() {
        super();
    }

    protected Time(int hour, int minute) {
        super();
        this.setHour(hour);
        this.setMinute(minute);
    }

    public int getHour() {
        return hour;
    }

    private void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    private void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Pads single digits, e.g. 5 gives "05".
     */
    private String formatMinute() {
        String formatted;
        if (this.getMinute() < 10) {
            formatted = "0" + this.getMinute();
        } else {
            formatted = String.valueOf(this.getMinute());
        }
        return formatted;
    }

    /**
     * Converts to a 12-hour number: 0 gives "12", 13 gives "1", and 12 stays "12".
     */
    private String formatHour() {
        String formatted;
        if (this.getHour() == 0) {
            formatted = String.valueOf(12);
        } else if (this.getHour() >= 13) {
            formatted = String.valueOf(this.getHour() - 12);
        } else {
            formatted = String.valueOf(this.getHour());
        }
        return formatted;
    }

    private String formatAmPm() {
        // Stays null for marker times; toString handles markers before it would reach format.
        String formatted = null;
        if (this.isAm()) {
            formatted = AM;
        } else if (this.isPm()) {
            formatted = PM;
        }
        return formatted;
    }

    /**
     * Example: hour 13, minute 5 gives "1:05pm", and hour 0, minute 0 gives "12:00am".
     */
    public String format() {
        StringBuilder buf = new StringBuilder();
        buf.append(this.formatHour());
        buf.append(COLON);
        buf.append(this.formatMinute());
        buf.append(this.formatAmPm());
        return buf.toString();
    }

    @Override
    public String toString() {
        // Checked in this order, so an am marker reads "morning" and 0:00 reads "midnight" rather
        // than "12:00am".
        String formatted;
        if (this.isAmOnly()) {
            formatted = MORNING;
        } else if (this.isPmOnly()) {
            formatted = AFTERNOON;
        } else if (this.isMidnight()) {
            formatted = MIDNIGHT;
        } else if (this.isNoon()) {
            formatted = NOON;
        } else {
            formatted = this.format();
        }
        return formatted;
    }

    public boolean isMidnight() {
        return !this.isAmOnly() && !this.isPmOnly() && this.getHour() == 0 && this.getMinute() == 0;
    }

    public boolean isNoon() {
        return !this.isPmOnly() && !this.isAmOnly() && this.getHour() == 12 && this.getMinute() == 0;
    }

    public boolean isAm() {
        return !this.isPmOnly() && !this.isAmOnly() && this.getHour() >= 0 && this.getHour() <= 11;
    }

    public boolean isPm() {
        return !this.isPmOnly() && !this.isAmOnly() && this.getHour() >= 12 && this.getHour() <= 23;
    }

    public boolean isAmOnly() {
        return amOnly;
    }

    private void setAmOnly(boolean amOnly) {
        this.amOnly = amOnly;
    }

    public boolean isPmOnly() {
        return pmOnly;
    }

    private void setPmOnly(boolean pmOnly) {
        this.pmOnly = pmOnly;
    }

    /**
     * Marker times give 0; 9:30 gives 570.
     */
    public int calcMinutesFromMidnight() {
        int result = 0;
        if (!this.isAmOnly() && !this.isPmOnly()) {
            result = this.getHour() * 60 + this.getMinute();
        }
        return result;
    }

    /**
     * 9:30 gives 870, midnight gives the full 1440, and marker times give 0.
     */
    public int calcMinutesToMidnight() {
        int result = 0;
        if (!this.isAmOnly() && !this.isPmOnly()) {
            result = MINUTES_IN_DAY - this.calcMinutesFromMidnight();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // Classes are matched by name, so a subclass instance never equals a base instance; a
        // match then requires compareTo to return EQUAL.
        if (obj != null && this.getClass().getName().equals(obj.getClass().getName())) {
            Time object = (Time) obj;
            int compare = this.compareTo(object);
            if (compare == EQUAL) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Built from the hour plus padded minute, e.g. 9:05 hashes "905"; every marker hashes
        // "000", which agrees with equals since two markers of the same kind compare EQUAL.
        return (String.valueOf(this.getHour()) + this.formatMinute()).hashCode();
    }

    /**
     * Strictly after; an equal time gives false.
     */
    public boolean isAfter(Time before) {
        return compareTo(before) == AFTER;
    }

    @Override
    public int compareTo(Time obj) {
        // Starts at EQUAL, so a clock hour outside 0 to 23, which is neither am nor pm, falls
        // through every branch and compares as equal.
        int result = EQUAL;
        if (this == obj) {
            result = EQUAL;
        } else if (this.isAmOnly()) {
            if (obj.isAmOnly()) {
                result = EQUAL;
            } else if (obj.isPmOnly()) {
                result = BEFORE;
            } else if (obj.isPm()) {
                result = BEFORE;
            } else if (obj.isAm()) {
                result = BEFORE;
            }
        } else if (this.isPmOnly()) {
            if (obj.isPmOnly()) {
                result = EQUAL;
            } else if (obj.isAmOnly()) {
                result = AFTER;
            } else if (obj.isAm()) {
                result = AFTER;
            } else if (obj.isPm()) {
                result = BEFORE;
            }
        } else if (this.isAm()) {
            if (obj.isAmOnly()) {
                result = AFTER;
            } else if (obj.isPmOnly()) {
                result = BEFORE;
            } else if (obj.isPm()) {
                result = BEFORE;
            } else if (obj.isAm()) {
                if (this.getHour() > obj.getHour()) {
                    result = AFTER;
                } else if (this.getHour() < obj.getHour()) {
                    result = BEFORE;
                } else if (this.getMinute() > obj.getMinute()) {
                    result = AFTER;
                } else if (this.getMinute() < obj.getMinute()) {
                    result = BEFORE;
                } else
                    result = EQUAL;
            }
        } else if (this.isPm()) {
            if (obj.isAmOnly()) {
                result = AFTER;
            } else if (obj.isAm()) {
                result = AFTER;
            } else if (obj.isPmOnly()) {
                result = AFTER;
            } else if (obj.isPm()) {
                if (this.getHour() > obj.getHour()) {
                    result = AFTER;
                } else if (this.getHour() < obj.getHour()) {
                    result = BEFORE;
                } else if (this.getMinute() > obj.getMinute()) {
                    result = AFTER;
                } else if (this.getMinute() < obj.getMinute()) {
                    result = BEFORE;
                }
            }
        }
        return result;
    }
}
