// Replacement for the injector library (com.elfilibustero.injector), written from its callers in InjectionDialog.
package com.elfilibustero.injector.utils;

import android.os.Environment;

import java.io.File;

public final class Constants {

    // The game's data folder in shared storage
    public static String getGamePath(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName).getPath();
    }
}
