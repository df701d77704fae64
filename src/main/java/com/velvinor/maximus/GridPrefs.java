/*
 * Keeps an access mode from 0 to 2 in app-private shared preferences, stored as its decimal
 * string. saveAccessMode ignores values outside that range; loadAccessMode returns a stored value
 * only if it trims and parses into that range, and otherwise falls back to a default chosen by
 * Android version.
 */
package com.velvinor.maximus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import codec.StringDecoder;

public final class GridPrefs {
    public static final String PREFS_NAME = StringDecoder.decode("");
    public static final String PREF_KEY_ACCESS_MODE = StringDecoder.decode("");

    public static int defaultAccessMode() {
        // Q is API 29 and TIRAMISU is API 33, so API 29 or lower gives 0, API 30 to 33 gives 1,
        // and anything newer gives 2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return 0;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            return 1;
        }
        return 2;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAccessMode(Context context, int mode) {
        if (mode < 0 || mode > 2) {
            return;
        }
        getPrefs(context)
                .edit()
                .putString(StringDecoder.decode(""), String.valueOf(mode))
                .apply();
    }

    public static int loadAccessMode(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            String value = prefs.getString(StringDecoder.decode(""), "");
            if (value != null && value.trim().length() > 0) {
                int mode = Integer.parseInt(value.trim());
                if (mode >= 0 && mode <= 2) {
                    return mode;
                }
            }
        } catch (Throwable ignored) {
        }
        return defaultAccessMode();
    }
}
