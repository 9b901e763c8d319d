/*
 * Returns a string from the app's default shared preferences, or the given default when the key is
 * absent.
 */
package app.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's default preferences.
 */
public class PreferenceUtils {

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
