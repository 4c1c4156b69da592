/*
 * Stand-in for the maker's configurable labels: texts from settings (res/values, overridable
 * in the default SharedPreferences like AppConfig's).
 */
package shared.core.config;

import com.selbero.azimov.R;

public class ConfigLabels {

    public static String eventFilterTitle() {
        return AppConfig.value(R.string.event_filter_title);
    }

    public static String categoryFilterTitle() {
        return AppConfig.value(R.string.category_filter_title);
    }
}
