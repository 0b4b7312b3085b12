package com.garleria.racecourses.android.util;

import android.util.Log;

import com.garleria.racecourses.android.base.object.RaceEntry;

import java.util.Comparator;

/**
 * Compare values to sort verdict list based on win position
 *
 */
public class VerdictListSorter implements Comparator<RaceEntry> {

    public static final String TAG = "VerdictListSorter";

    @Override
    public int compare(RaceEntry first, RaceEntry second) {

        // Both default to zero, so an entry whose position cannot be read sorts as position zero.
        int firstPosition = 0;
        int secondPosition = 0;
        try {
            // Each entry is read on its own, so one that fails stays zero whichever side it is on.
            firstPosition = Integer.parseInt(first.getExpectation().getPredictor().getPositionWin());
        }
        catch (Exception e) {
            Log.i(TAG, "Error getting win position for comparator: " +e.toString());
        }
        try {
            secondPosition = Integer.parseInt(second.getExpectation().getPredictor().getPositionWin());
        }
        catch (Exception e) {
            Log.i(TAG, "Error getting win position for comparator: " +e.toString());
        }
        // Ascending by win position; subtraction is fine for small positions but would overflow
        // for values far apart near the int limits.
        return firstPosition - secondPosition;
    }
}
