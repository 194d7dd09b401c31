/*
 * Wraps hourModel entries inline with no surrounding element; with no such entries and no setter
 * call, the list stays null.
 */
package com.bin.android.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class HoursModel {

    @ElementList(entry = "hourModel", inline = true, required = false)
    private List<HourModel> hours;

    public List<HourModel> getHours() {
        return hours;
    }

    public void setHours(List<HourModel> hours) {
        this.hours = hours;
    }
}
