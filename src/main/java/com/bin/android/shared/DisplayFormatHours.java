package com.bin.android.shared;

/**
 * Presentation format for hours to be displayed
 * START = start hour only
 * LIMITED = start hour and end hour range (or closed/by reservations only message)
 */
public enum DisplayFormatHours {
    /**
     * Exactly two formats, matching the comment above.
     */
    START,
    LIMITED
}
