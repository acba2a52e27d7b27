/*
 * Keeps, in the app's private preferences, the day a notice was last shown, so callers can show it
 * at most once per calendar day. checkDayShow compares today's yyyyMMdd string with the stored
 * one, and saveDayShow stores today's under the same key.
 */
package com.dorvobex.very.oremolla;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtil {
    private static final String PREF_NAME = "oremolla";
    private final static String KEY_SHARED_CURRENT_DATE = "KEY_SHARED_CURRENT_DATE";

    /**
     * True while no notice has been shown today.
     */
    public static boolean checkDayShow(Context context) {
        return !today().equals(getPreferences(context).getString(KEY_SHARED_CURRENT_DATE, ""));
    }

    /**
     * Records today as the day the notice was shown.
     */
    public static void saveDayShow(Context context) {
        getPreferences(context).edit().putString(KEY_SHARED_CURRENT_DATE, today()).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        // A new formatter per call, using the default locale and the device clock, so the day
        // changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis());
    }
}
