package com.bin.android.shared;

/**
 * Represents the status of the daily update.
 */
public enum DailyUpdateStatus {
    /**
     * Renaming a constant changes its toString/valueOf form wherever that string is stored.
     */
    UNKNOWN,
    ALREADY_RUN,
    RUNNING,
    NOT_RUN,
    NOT_RUN_PAST_DEADLINE
}
