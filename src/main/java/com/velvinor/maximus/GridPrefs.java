package com.velvinor.maximus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import codec.StringDecoder;

public final class GridPrefs {
    public static final String PREFS_NAME = StringDecoder.decode("");
    public static final String PREF_KEY_COLUMNS = StringDecoder.decode("");

    public static int defaultColumnCount() {
        if (Build.VERSION.SDK_INT <= 29) {
            return 0;
        }
        if (Build.VERSION.SDK_INT <= 33) {
            return 1;
        }
        return 2;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveColumnCount(Context context, int columns) {
        if (columns < 0 || columns > 2) {
            return;
        }
        getPrefs(context)
                .edit()
                .putString(StringDecoder.decode(""), String.valueOf(columns))
                .apply();
    }

    public static int loadColumnCount(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            String value = prefs.getString(StringDecoder.decode(""), "");
            if (value != null && value.trim().length() > 0) {
                int columns = Integer.parseInt(value.trim());
                if (columns >= 0 && columns <= 2) {
                    return columns;
                }
            }
        } catch (Throwable ignored) {
        }
        return defaultColumnCount();
    }
}
