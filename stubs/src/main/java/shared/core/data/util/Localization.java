/*
 * Stand-in for the maker's localization library: a text by its key, read from the app's string
 * resource of that name (the key itself when there is none).
 */
package shared.core.data.util;

import android.content.Context;

import com.selbero.azimov.Controller;

public class Localization {

    public static String get(String key) {
        final Context context = Controller.getAppContext();
        final int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
