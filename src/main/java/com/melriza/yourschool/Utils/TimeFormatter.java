/*
 * Formats timestamps given in seconds and keeps string settings in one private SharedPreferences
 * file.
 */
package com.melriza.yourschool.Utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display, and the app's small settings in SharedPreferences.
 */
public class TimeFormatter {

    private static final String PREFS = "yourschool";

    public static String format(long seconds) {
        // Uses the device time zone: format(0) gives "1970-01-01 08:00" on a UTC+8 device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static String readPref(Context context, String key) {
        // A missing key reads as an empty string.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writePref(Context context, String key, String value) {
        // apply() updates memory at once, so a readPref right after sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
