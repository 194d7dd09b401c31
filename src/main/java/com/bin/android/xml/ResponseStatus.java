/*
 * Two outcome values of a response, matched by their constant names.
 */
package com.bin.android.xml;

public enum ResponseStatus {

    SUCCESS,
    FAILURE
}
