package com.selbero.azimov.util;

public class MathUtils {

    /** The number the text holds, or the default when it holds none. */
    public static Long parseLong(String text, Long defaultValue) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
