/*
 * Sets up process-wide state at startup. It keeps the application context in a static field for
 * code that has none of its own, and routes any uncaught error to DebugActivity before the process
 * dies. Then it hands the application to RewardedAdManager and StyleHelper. getContext returns
 * null until onCreate has run.
 */
package com.velvinor.maximus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import codec.StringDecoder;

public class SketchApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // An uncaught error opens DebugActivity with its trace, then ends the process
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Intent intent = new Intent(context, DebugActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(StringDecoder.decode(""), Log.getStackTraceString(throwable));
                context.startActivity(intent);
                Process.killProcess(Process.myPid());
            }
        });

        // Runs after the handler is installed, so an error thrown inside either init also reaches
        // DebugActivity.
        RewardedAdManager.init(this);
        StyleHelper.install(this);
    }
}
