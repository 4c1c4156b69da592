/*
 * Stand-in for the maker's configuration library: settings come from res/values/config.xml, and a
 * value of the same key in the app's default SharedPreferences overrides one.
 */
package shared.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selbero.azimov.Controller;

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
}
