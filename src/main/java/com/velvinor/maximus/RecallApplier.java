/*
 * Starts the install dialog's inject flow for the given activity, with no other step.
 */
package com.velvinor.maximus;

import android.app.Activity;

public final class RecallApplier {

    // Hands the recall choice that RecallsPanel saved to the install pipeline
    public static void apply(Activity activity) {
        InjectionDialog.startInject(activity);
    }
}
