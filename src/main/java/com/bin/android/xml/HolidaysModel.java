package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Entries sit directly under the parent as holidayModel elements; the list starts empty rather
 * than null.
 */
public class HolidaysModel {

    @ElementList(entry = "holidayModel", inline = true, required = false)
    private List<HolidayModel> holidays;

    public HolidaysModel() {
        holidays = new ArrayList<HolidayModel>();
    }

    public List<HolidayModel> getHolidays() {
        return holidays;
    }
}
