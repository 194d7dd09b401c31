/*
 * Input filter that rejects any edit leaving a field's text outside an inclusive integer range,
 * with bounds accepted in either order.
 */
package com.bin.android.shared;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Used to filter numeric input to make sure it is within a range.
 */
public class InputFilterMinMax implements InputFilter { 
	 
    private int min;
    private int max; 
 
    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }
 
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    } 
 
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Splices source into dest as the edit would, e.g. dest "1" with source "5" at 1 gives
            // 15; null keeps the edit.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) { }
        // Unparseable results, including an emptied field, are blocked.
        return "";
    } 
 
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    } 
}
