package com.selbero.azimov.data;

/** The distances the schedule can be filtered by (in the user's unit); -1 means all. */
public class ProximityFilters {
    private static final int[] DISTANCES = {-1, 1, 5, 10, 25};

    public static int[] getDistances() {
        return DISTANCES.clone();
    }
}
