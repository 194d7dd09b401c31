/*
 * Value object pairing a Status with an optional countdown, split into whole hours and leftover
 * minutes, and rendering it as text such as "Closing in 1 hr 30 mins". Both countdown parts stay
 * at -1 when none is given, and format prints a countdown only when one part is positive. equals
 * and hashCode both use the status, hours and minutes, so two CLOSING values with different
 * countdowns are unequal. The shared CLOSED, OPEN and OPEN_24HOURS constants carry no countdown.
 */
package com.nordelor.util.tg.hours;

public class HoursStatus {
    public static final HoursStatus CLOSED = new HoursStatus(Status.CLOSED);
    public static final HoursStatus OPEN = new HoursStatus(Status.OPEN);
    public static final HoursStatus OPEN_24HOURS = new HoursStatus(Status.OPEN_24HOURS);


    private Status status = Status.CLOSED;
    /**
     * -1 in hours and minutes marks "no countdown"; format treats it the same as zero.
     */
    private int hours = -1;
    private int minutes = -1;

    public HoursStatus(Status status) {
        this.setStatus(status);
    }

    /**
     * Splits a minute total, e.g. 150 gives hours 2 and minutes 30, and 45 gives hours 0 and
     * minutes 45. Java division truncates toward zero, so -90 gives -1 and -30, and nothing is
     * printed for either.
     */
    public HoursStatus(Status status, int totalMinutes) {
        this.setStatus(status);
        this.setHours(totalMinutes/60);
        this.setMinutes(totalMinutes%60);
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // Classes are matched by name, so a subclass instance is never equal to a base instance.
        if (obj != null && this.getClass().getName().equals(obj.getClass().getName())) {
            HoursStatus object = (HoursStatus)obj;
            equal = this.getStatus().equals(object.getStatus()) &&
                this.getHours() == object.getHours() &&
                this.getMinutes() == object.getMinutes();
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the status name followed by the hours and minutes text, e.g. CLOSED with no
        // countdown hashes "CLOSED-1-1", which agrees with equals.
        StringBuilder buf = new StringBuilder();
        buf.append(this.getStatus().toString());
        buf.append(String.valueOf(this.getHours()));
        buf.append(String.valueOf(this.getMinutes()));
        return buf.toString().hashCode();
    }

    @Override
    public String toString() {
        return format();
    }

    public String format() {
        return format(false);
    }

    /**
     * The alternate form swaps only the word, e.g. "Ending in 45 mins" instead of "Closing in 45
     * mins"; the countdown text is the same.
     */
    public String format(boolean useAltForm) {
        StringBuilder buf = new StringBuilder();
        if (useAltForm) {
            buf.append(this.getStatus().getAlternateLabel());
        } else {
            buf.append(this.getStatus().getLabel());
        }
        // With hours present, minutes are added only when positive: 1 hour 0 minutes gives " in 1
        // hr", and 2 hours 1 minute gives " in 2 hrs 1 min".
        if (this.getHours() > 0) {
            buf.append(" in ");
            buf.append(this.getHours());
            buf.append(" hr");
            if (this.getHours() > 1) {
                buf.append("s");
            }
            if (this.getMinutes() > 0) {
                buf.append(" ");
                buf.append(this.getMinutes());
                buf.append(" min");
                if (this.getMinutes() > 1) {
                    buf.append("s");
                }
            }
        } else if (this.getMinutes() > 0) {
            // Under an hour only minutes are shown, e.g. 1 gives " in 1 min" and 30 gives " in 30
            // mins".
            buf.append(" in ");
            buf.append(this.getMinutes());
            buf.append(" min");
            if (this.getMinutes() > 1) {
                buf.append("s");
            }
        }
        return buf.toString();
    }

    /**
     * Each status carries two fixed words, the label used by default and the alternate label used
     * by format(true).
     */
    public static enum Status {
        OPEN("Open", "Started"),
        OPEN_24HOURS("Open 24hrs", "Lasts 24hrs"),
        CLOSED("Closed", "Ended"),
        OPENING("Opening", "Starting"),
        CLOSING("Closing", "Ending");

        private String label;
        private String alternateLabel;

        private Status(String label, String alternate) {
            this.setLabel(label);
            this.setAlternateLabel(alternate);
        }

        public String getLabel() {
            return label;
        }

        private void setLabel(String label) {
            this.label = label;
        }

        public String getAlternateLabel() {
            return alternateLabel;
        }

        private void setAlternateLabel(String alternateLabel) {
            this.alternateLabel = alternateLabel;
        }
    }
}
