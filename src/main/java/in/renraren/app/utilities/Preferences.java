package in.renraren.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session, all kept in one SharedPreferences file. An unset string reads
 * "N/A", an unset boolean false and an unset int 0.
 */
public class Preferences {

    private static final String PREFERENCES_NAME = "renraren_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key) {
        return getPreferences(context).getString(key, "N/A");
    }

    /**
     * A null value removes the key, so it reads "N/A" again.
     */
    public static void setStringPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setIntPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
