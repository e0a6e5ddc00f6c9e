/*
 * Limits an Android text field to integers in a range: for each edit, filter builds the text the
 * field would then hold and keeps the edit only if that text parses and lies between the two
 * bounds, inclusive.
 */
package com.torsalin.lk.cebcare.BillCalculator.Libs;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Throws NumberFormatException if either string is not an integer.
     */
    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The field as it will read: the new text put in place of dstart..dend.
            int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // Returning "" drops the typed text; e.g. with bounds 1 and 100, typing 0 after 10 is
        // kept, but typing it after 100 is dropped.
        return "";
    }

    // Bounds may be given in either order
    private boolean isInRange(int bound1, int bound2, int value) {
        return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
    }
}
