/*
 * Stand-in for the maker's URL configuration: the URLs a web page falls back to, from
 * res/values/config.xml (overridden by a same-key value in the default SharedPreferences).
 */
package core.app.config;

import com.selbero.azimov.R;

import shared.core.config.AppConfig;

public class UrlConfig {
    public static String getPrimaryUrl() {
        return AppConfig.value(R.string.primary_url);
    }

    public static String getFallbackUrl() {
        return AppConfig.value(R.string.fallback_url);
    }
}
