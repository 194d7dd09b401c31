package com.bin.android.shared;

/**
 * Enumeration represents all the operations that a task can perform on a persistent store
 */
public enum CRUDTaskAction {
    /**
     * Has no NONE, so every value names a real operation.
     */
    CREATE,
    RETRIEVE,
    UPDATE,
    DELETE
}
