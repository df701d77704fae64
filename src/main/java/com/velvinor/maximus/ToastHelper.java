/*
 * Shows short toasts and holds three public status numbers, 1 to 3.
 */
package com.velvinor.maximus;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Not final, so any code can change these values.
     */
    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 2;
    public static int STATUS_THREE = 3;

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

}
