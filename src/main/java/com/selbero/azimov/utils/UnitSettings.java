package com.selbero.azimov.utils;

import com.selbero.azimov.R;

import shared.core.config.AppConfig;

public class UnitSettings {

    /** Whether distances are shown in miles (setting uses_miles) rather than kilometres. */
    public static boolean usesMiles() {
        return AppConfig.flag(R.bool.uses_miles);
    }
}
