/*
 * Static helpers that read and write the app's settings in the default SharedPreferences, plus the
 * key names used for them. Writes use apply, so they return at once and reach disk later, while
 * reads in the same process already see the new value. Each getter has its own default for a
 * missing key, so one key can read differently depending on the getter used.
 */
package paris.diamond.clock.lwp.commune;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {


    //common preference
    public static final String KEY_CLOCK_DIAL = "pref_clock_dial";
    /**
     * Keys are stored exactly as written; changing a string loses any value already saved under
     * the old one.
     */
    public static final String KEY_HAND_STYLE_POSITION = "pref_hand_style_posittion";
    public static final String KEY_DIGIT_STYLE_POSITION = "pref_digit_style_posittion";
    public static final String KEY_BACKGROUND_POSITION = "pref_background_posittion";
    public static final String KEY_CLOCK_SIZE = "pref_clock_size";

    public static void putInt(String key, int value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key reads as 0, which callers such as BitmapLoader treat as the first style.
        return prefs.getInt(key, 0);
    }

    /**
     * Returns the value passed in, so a caller can store it and use it in one expression.
     */
    public static boolean putBoolean(String key, boolean value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return value;
    }

    public static boolean getBoolean(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean(key, false);
    }

    /**
     * Uses the same storage as getInt, but a missing key reads as 30 here and as 0 through getInt.
     */
    public static int getSizeSetting(String key,Context context){
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key,30);
    }

    public static final String KEY_SHOW_SECOND = "pref_show_second";

    /**
     * Behaves exactly like putInt.
     */
    public static void saveInt(String key, int value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Behaves exactly like putBoolean, including returning the stored value.
     */
    public static boolean saveBoolean(String key, boolean value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return value;
    }

    public static final String KEY_SHOW_ANIMATION = "pref_show_animation";

    /**
     * Unlike getBoolean, a missing key reads as true, so switches read this way start switched on.
     */
    public static boolean getBooleanOrTrue(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, true);
    }

    public static final String KEY_SHOW_DIGIT = "pref_show_digit";

    public static final String KEY_REFRESH_SETTINGS = "pref_show_data";

}
