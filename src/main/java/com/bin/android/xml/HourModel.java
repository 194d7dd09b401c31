/*
 * Holds one hours record as a flat set of optional text values, which Simple XML binds to child
 * elements named after the fields. Nothing is parsed or checked here: ids, the hours text, the
 * sequence and the date all stay strings, and converting them is left to the caller. The class has
 * no @Root, so its element name comes from where it is used, such as the hourModel entry name in
 * HoursModel.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class HourModel {

    /**
     * Every field has the same types namespace reference and required = false. An absent element
     * is therefore not an error and leaves its field null, and a new field should use the same
     * pair of annotations.
     */
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String holidayId;

    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String hoursId;

    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String entityId;

    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String eventId;

    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String hours;

    /**
     * sequence is text, so comparing it as a string orders "10" before "9" unless the caller first
     * converts it to a number.
     */
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String sequence;

    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String hoursTypeId;

    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String hoursDefinitionTypeId;

    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String shortDescription;

    /**
     * hoursDate is raw element text with no format enforced, so a malformed date is stored as it
     * was read.
     */
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    @Element(required = false)
    private String hoursDate;

    public String getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(String holidayId) {
        this.holidayId = holidayId;
    }

    public String getHoursId() {
        return hoursId;
    }

    public void setHoursId(String hoursId) {
        this.hoursId = hoursId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getHoursTypeId() {
        return hoursTypeId;
    }

    public void setHoursTypeId(String hoursTypeId) {
        this.hoursTypeId = hoursTypeId;
    }

    public String getHoursDefinitionTypeId() {
        return hoursDefinitionTypeId;
    }

    public void setHoursDefinitionTypeId(String hoursDefinitionTypeId) {
        this.hoursDefinitionTypeId = hoursDefinitionTypeId;
    }

    public String getHoursDate() {
        return hoursDate;
    }

    public void setHoursDate(String hoursDate) {
        this.hoursDate = hoursDate;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
}
