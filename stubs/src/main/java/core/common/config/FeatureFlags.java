/*
 * Stand-in for the maker's feature flags: the settings of res/values/config.xml (AppConfig).
 */
package core.common.config;

import com.selbero.azimov.R;

import shared.core.config.AppConfig;

public class FeatureFlags {
    public static boolean isTabletMode() {
        return AppConfig.flag(R.bool.tablet_mode);
    }

    public static boolean isBlurEnabled() {
        return AppConfig.flag(R.bool.blur_enabled);
    }
}
