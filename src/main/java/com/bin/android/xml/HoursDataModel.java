/*
 * Groups an hours list and a holidays block, each optional and null when absent; the explicit
 * names mean the XML uses hoursModel and holidaysModel, not the field names.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;

public class HoursDataModel {

    @Element(required = false, name = "hoursModel")
    private HoursModel hours;

    @Element(required = false, name = "holidaysModel")
    private HolidaysModel holidays;

    public HoursModel getHours() {
        return hours;
    }

    public void setHours(HoursModel hours) {
        this.hours = hours;
    }

    public HolidaysModel getHolidays() {
        return holidays;
    }

    public void setHolidays(HolidaysModel holidays) {
        this.holidays = holidays;
    }
}
