/*
 * Lists price levels as the indices of the price_levels string array, maps a level to its label by
 * indexing that array, and keeps the chosen level under "filter_price" in the default shared
 * preferences, where an unset value reads as ALL.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.List;

/** Price levels (0 = all, labels in the price_levels array) and the one chosen, kept in the settings. */
public class PriceFilters {
    public static final int ALL = 0;

    public static List<Integer> getLevels() {
        final List<Integer> levels = new ArrayList<>();
        final int count = Controller.getAppContext().getResources().getStringArray(R.array.price_levels).length;
        // Three labels give the levels [0, 1, 2], and an empty array gives an empty list.
        for (int level = ALL; level < count; level++) {
            levels.add(level);
        }
        return levels;
    }

    public static String getLabel(Context context, Integer level) {
        // A level outside the array's bounds makes this lookup throw.
        return context.getResources().getStringArray(R.array.price_levels)[level];
    }

    public static int getSelected(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("filter_price", ALL);
    }

    public static void setSelected(Context context, int level) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("filter_price", level).apply();
    }
}
