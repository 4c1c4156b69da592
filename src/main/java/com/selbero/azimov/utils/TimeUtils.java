/*
 * Time helpers: whether the device shows a 24-hour clock, and the configured hour the schedule day
 * starts.
 */
package com.selbero.azimov.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.selbero.azimov.R;

import shared.core.config.AppConfig;

public class TimeUtils {

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /** The hour the schedule's day starts at (setting day_start_hour). */
    public static int getDayStartHour() {
        // Throws NumberFormatException when the setting is not a whole number.
        return Integer.parseInt(AppConfig.value(R.string.day_start_hour));
    }
}
