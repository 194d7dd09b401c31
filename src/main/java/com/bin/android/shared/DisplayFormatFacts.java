package com.bin.android.shared;

/**
 * Represents the desired overall format of the fact to display.
 */
public enum DisplayFormatFacts {
    /**
     * A single-value enum, so there is no other fact format to choose.
     */
    TOUR
}
