/*
 * Holds a time frame together with a tense and a day count, of the kind determineTense and
 * determineTenseDays return. The values are set once in the constructor and only read afterwards.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.Tense;

public class TimeFrameTense {

    private TimeFrame timeFrame;

    private Tense     tense;

    private long      dayCount;


    public TimeFrameTense(TimeFrame timeFrame, Tense tense, long dayCount) {
        this.timeFrame = timeFrame;
        this.tense = tense;
        this.dayCount = dayCount;
    }


    public TimeFrame getTimeFrame() {
        return timeFrame;
    }


    public Tense getTense() {
        return tense;
    }


    public long getDayCount() {
        return dayCount;
    }

}
