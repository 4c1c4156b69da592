/*
 * Stand-in for the maker's configuration library: settings come from res/values/config.xml, and a
 * value of the same key in the app's default SharedPreferences overrides one.
 */
package shared.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

public class AppConfig {

    /** A boolean setting, by its R.bool id. */
    public static boolean flag(int id) {
        Context context = Controller.getAppContext();
        String key = context.getResources().getResourceEntryName(id);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.contains(key) ? prefs.getBoolean(key, false) : context.getResources().getBoolean(id);
    }

    /** A text setting, by its R.string id. */
    public static String value(int id) {
        Context context = Controller.getAppContext();
        String key = context.getResources().getResourceEntryName(id);
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, context.getString(id));
    }

    public static boolean showBrowserButton() {
        return flag(R.bool.show_browser_button);
    }

    public static String getUserAgent() {
        return value(R.string.user_agent);
    }

    public static boolean useWideViewPort() {
        return flag(R.bool.use_wide_view_port);
    }

    public static boolean isCacheEnabled() {
        return flag(R.bool.web_cache_enabled);
    }

    public static boolean useGoogleDocsViewer() {
        return flag(R.bool.use_google_docs_viewer);
    }

    public static boolean hasCategoryFilter() {
        return flag(R.bool.has_category_filter);
    }

    public static boolean hasTimeFilter() {
        return flag(R.bool.has_time_filter);
    }

    public static boolean hasFriendsFilter() {
        return flag(R.bool.has_friends_filter);
    }

    public static boolean hasPriceFilter() {
        return flag(R.bool.has_price_filter);
    }

    public static boolean hasEventFilter() {
        return flag(R.bool.has_event_filter);
    }

    public static boolean hasHapticFeedback() {
        return flag(R.bool.has_haptic_feedback);
    }
}
