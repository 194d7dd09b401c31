/*
 * Enumerates six hours-definition labels; there is no attached data or behaviour.
 */
package com.nordelor.util.tg.hours;

public enum HoursDefinitionType {
    ALT_HOURS,
    HOL_OPEN,
    REG_HOURS,
    TMP_CLOSURE,
    NOT_AVAIL,
    SOLD_OUT
}
