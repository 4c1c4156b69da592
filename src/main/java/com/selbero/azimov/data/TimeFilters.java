/*
 * Keeps the schedule's start and end hour in the default shared preferences under
 * "filter_start_hour" and "filter_end_hour". An unset start falls back to the day start hour from
 * TimeUtils, and an unset end falls back to that hour plus 23, so the default range spans one full
 * day.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.selbero.azimov.utils.TimeUtils;

/** The hour range the schedule is filtered by, kept in the settings (hours from the first hour). */
public class TimeFilters {

    public static int getFirstHour(Context context) {
        return TimeUtils.getDayStartHour();
    }

    public static int getStartHour(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("filter_start_hour", getFirstHour(context));
    }

    public static void setStartHour(Context context, int hour) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("filter_start_hour", hour).apply();
    }

    public static int getEndHour(Context context) {
        // If the day starts at 6, the default range is 6 to 29.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("filter_end_hour", getFirstHour(context) + 23);
    }

    public static void setEndHour(Context context, int hour) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("filter_end_hour", hour).apply();
    }
}
