/*
 * Names four hours categories as plain constants without data.
 */
package com.nordelor.util.tg.hours;

public enum HoursType {

    ENTITY,
    TOUR,
    DATE,
    DATE_DUE
}
