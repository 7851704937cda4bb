package com.velrovel.xpet.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes app settings. The int picks the preferences file (0 for the app state such as
 * "is_login_xcloud", 2 for the sound clip names); every file is private to the app.
 */
public class XPetSharedPreferences {

    private static final String FILE_NAME = "xpet_preferences_";

    private static SharedPreferences getPreferences(Context context, int type) {
        return context.getSharedPreferences(FILE_NAME + type, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, int type, String key, String defValue) {
        return getPreferences(context, type).getString(key, defValue);
    }

    public static void putString(Context context, int type, String key, String value) {
        getPreferences(context, type).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, int type, String key, boolean defValue) {
        return getPreferences(context, type).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, int type, String key, boolean value) {
        getPreferences(context, type).edit().putBoolean(key, value).apply();
    }
}
