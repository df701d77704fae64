/*
 * Wraps the Shizuku service for status checks, permission requests and running commands, and adds
 * a helper that collects a process's output. Every status, permission and process-creation call
 * asks the binder afresh and turns any Throwable into false or null, so none of those methods
 * throws. Commands need both a live binder and granted permission, and newShizukuProcess returns
 * null without them. Its result is a Process that can be passed to readProcessOutput, which drains
 * both streams and throws on a non-zero exit.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Method;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

import rikka.shizuku.Shizuku;
import rikka.shizuku.ShizukuRemoteProcess;

public class ShizukuHelper {

    public static boolean isBinderAlive() {
        boolean isBinderAlive;
        try {
            // Any Throwable from pingBinder is treated as a dead binder.
            isBinderAlive = Shizuku.pingBinder();
        } catch (Throwable t) {
            isBinderAlive = false;
        }
        return isBinderAlive;
    }

    public static boolean hasPermission() {
        boolean hasPermission;
        try {
            // The binder is checked first, so checkSelfPermission is never called when the binder
            // is dead.
            hasPermission = (isBinderAlive() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable t) {
            hasPermission = false;
        }

        return hasPermission;
    }

    public static boolean isReady() {
        // The binder is pinged twice here, because hasPermission checks it again.
        return isBinderAlive() && hasPermission();
    }

    public static int getStatus() {
        // 0 means no binder, 1 means the binder is alive but permission is missing, and 2 means
        // ready; for example, alive but denied gives 1.
        return !isBinderAlive() ? 0 : (!hasPermission() ? 1 : 2);
    }

    /**
     * Tries the app's launch intent first, then two view intents in turn. Each failure falls
     * through to the next, and a failure of the last is ignored, so nothing is thrown.
     */
    public static void openApp(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(StringDecoder.decode(""));
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
        } catch (Throwable ignored) {}

        try {
            Intent viewIntent = new Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("")));
            activity.startActivity(viewIntent);
        } catch (Throwable ignored) {
            try {
                Intent fallbackIntent = new Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("")));
                activity.startActivity(fallbackIntent);
            } catch (Throwable ignored2) {}
        }
    }

    /**
     * Returns true only when permission is already granted. When a request is sent it returns
     * false, and the user's answer arrives later and asynchronously.
     */
    public static boolean checkOrRequestPermission(Context ctx, int requestCode) {
        boolean success;
        try {
            if (isBinderAlive()) {
                if (hasPermission()) {
                    success = true;
                } else {
                    // Before Shizuku v11 the permission is an ordinary runtime permission. ctx
                    // must then be an Activity, or the cast throws and false is returned.
                    if (Shizuku.isPreV11()) {
                        ((Activity)ctx).requestPermissions(new String[]{StringDecoder.decode("")}, requestCode);
                    } else {
                        Shizuku.requestPermission(requestCode);
                    }
                    success =false;
                }
            } else {
                success =false;
            }
        } catch (Throwable t) {
            success =false;
        }

        return success;
    }

    public static ShizukuRemoteProcess newShizukuProcess(String[] cmd, String[] env, String dir) {
        ShizukuRemoteProcess rp;
        try {
            if (isReady()) {
                // Below Android P, reflection can reach the hidden Shizuku method directly. From P
                // on, hidden-API restrictions apply, so HiddenApiBypass makes the call.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    Method newProcess = Shizuku.class.getDeclaredMethod(StringDecoder.decode(""), String[].class, String[].class, String.class);
                    newProcess.setAccessible(true);
                    rp = (ShizukuRemoteProcess) newProcess.invoke(null, cmd, env, dir);
                } else {
                    rp = (ShizukuRemoteProcess) HiddenApiBypass.invoke(Shizuku.class, null, StringDecoder.decode(""), cmd, env, dir);
                }
            } else {
                rp = null;
            }
        } catch (Throwable t) {
            rp = null;
        }
        return rp;
    }

    /**
     * Both streams are read in parallel, so neither pipe buffer can fill up and stall the process
     * while the other stream is being read.
     */
    public static String readProcessOutput(@NonNull final Process process) throws InterruptedException, IOException {
        final StringWriter out = new StringWriter();
        final StringWriter err = new StringWriter();

        // Thread to consume standard output
        Thread outThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drainStream(process.getInputStream(), out);
            }
        });

        // Thread to consume error output
        Thread errThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drainStream(process.getErrorStream(), err);
            }
        });

        // Start both threads
        outThread.start();
        errThread.start();

        // Wait for both to finish
        outThread.join();
        errThread.join();

        // Ensure the process is complete before continuing
        int exitValue = process.waitFor();

        if (exitValue != 0) {
            // The message carries the exit code followed by the collected error output after a
            // newline.
            throw new IOException(StringDecoder.decode("") + exitValue + "\n" + err.toString());
        }

        return out.toString();
    }

    /**
     * A read error stops the copy quietly and keeps what was already read. Each line gets a
     * trailing newline, so output that did not end with one gains it.
     */
    private static void drainStream(InputStream stream, StringWriter writer) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (writer) {
                    writer.append(line).append("\n");
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
