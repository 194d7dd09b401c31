package com.bin.android.shared;

/**
 * Enumeration represents all the operations that can be performed on a persistent store
 */
public enum CRUDAction {
    /**
     * NONE exists only here; CRUDTaskAction has no such value.
     */
    CREATE,
    RETRIEVE,
    UPDATE,
    DELETE,
    NONE
}
