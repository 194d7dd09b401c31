/*
 * Lists three tense constants with no attached data or behaviour.
 */
package com.nordelor.util.tg.hours;

public enum Tense {

    PAST,
    PRESENT,
    FUTURE
}
