/*
 * Pairs one Day with its Tours. Availability questions go straight to the Tours, and the text form
 * is the day's medium abbreviation, a space, then the tours' own text.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.Day;

public class DailyTours{
    private Day   day;
    private Tours tours;

    public DailyTours(Day day, Tours tours){
        setDay(day);
        setTours(tours);
    }


    public Day getDay() {
        return day;
    }


    private void setDay(Day day) {
        this.day = day;
    }


    public Tours getTours() {
        return tours;
    }


    public void setTours(Tours tours) {
        this.tours = tours;
    }


    /**
     * Answers true for every instance without looking at the held day.
     */
    public boolean isToday() {
        return true;
    }


    public boolean isNotAvailableToday() {
        return getTours().isNotAvailableToday();
    }


    public String toString() {
        return getDay().getMediumAbbreviation() + " " + getTours().toString();
    }
}
