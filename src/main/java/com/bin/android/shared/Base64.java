/*
 * Decodes Base64 text to bytes with Android's decoder and its default flags.
 */
package com.bin.android.shared;

public class Base64 {

    public static byte[] decode(String value) {
        return android.util.Base64.decode(value, android.util.Base64.DEFAULT);
    }
}
