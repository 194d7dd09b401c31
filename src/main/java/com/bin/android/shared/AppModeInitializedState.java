/*
 * Two-valued enum marking whether the app mode is initialized.
 */
package com.bin.android.shared;

public enum AppModeInitializedState {
    INITIALIZED,
    NOT_INITIALIZED;
}
