/*
 * Enumerates the four app modes; the constants carry no data.
 */
package com.bin.android.shared;

public enum AppMode {
    INITIAL,
    FREE_TRIAL,
    PURCHASE_SUBSCRIPTION,
    TEST_SUBSCRIPTION;
}
