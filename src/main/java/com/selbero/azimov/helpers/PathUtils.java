package com.selbero.azimov.helpers;

import com.selbero.azimov.R;

import shared.core.config.AppConfig;

/** Paths on the app's server. */
public class PathUtils {
    /** The server URL setting. */
    public static String getBaseUrl() {
        return AppConfig.value(R.string.server_url);
    }
}
