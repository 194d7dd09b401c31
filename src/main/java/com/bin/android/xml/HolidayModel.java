/*
 * Carries one holiday: its identifier, a day-type identifier, its date and its name. Each is a
 * string in an optional child element of the types namespace and stays null when that element is
 * missing.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class HolidayModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String holidayId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String holidayDayTypeId;

    /**
     * The date is kept as the element's raw text; nothing in this class parses or validates it.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String holidayDate;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    /**
     * An explicit empty no-argument constructor, so every field starts null.
     */
    public HolidayModel()
    {

    }

    public String getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(String holidayId) {
        this.holidayId = holidayId;
    }

    public String getHolidayDayTypeId() {
        return holidayDayTypeId;
    }

    public void setHolidayDayTypeId(String holidayDayTypeId) {
        this.holidayDayTypeId = holidayDayTypeId;
    }

    public String getHolidayDate() {
        return holidayDate;
    }

    public void setHolidayDate(String holidayDate) {
        this.holidayDate = holidayDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
