/*
 * Picks one entry from a fixed list of candidates that can be used on this device and passes it to
 * a callback. A value saved in the app's preferences is reused only while it is still in the list
 * and still passes the usability checks. Otherwise the list is scanned in order, and the first
 * usable entry is saved and reported. When none qualifies, the saved value is removed, a long
 * toast is shown and the callback is not called. An entry is usable if any one of five probes
 * succeeds: a package lookup, a launch intent lookup, a command run through Shizuku, the same
 * command in a local process, or a file check.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import codec.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import rikka.shizuku.ShizukuRemoteProcess;

public final class ExecutablePathFinder {

    public interface PathCallback {
        void onPathFound(String path);
    }

    /**
     * Order matters here, because findUsableCandidate returns the first entry that passes, so
     * earlier entries win.
     */
    public static final String[] candidatePaths = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };

    /**
     * All probes run on the calling thread, and the shell probe waits for its process, so this
     * call can block until the external commands finish.
     */
    public static void resolvePath(Activity activity, PathCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        SharedPreferences prefs = GridPrefs.getPrefs(activity);
        String saved = prefs.getString(StringDecoder.decode(""), "").trim();
        // A saved value that has dropped out of the list is ignored, and it is cleared at the end
        // if no other candidate is found.
        if (isCandidatePath(saved) && isUsablePath(activity, saved)) {
            callback.onPathFound(saved);
            return;
        }

        String discovered = findUsableCandidate(activity);
        if (discovered != null) {
            savePathAndNotify(activity, discovered, callback);
            return;
        }

        // Clearing here means a stale value is not retried on the next call. On this path the
        // caller gets only the toast and no callback.
        clearSavedPath(activity);
        Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
    }

    public static void clearSavedPath(Activity activity) {
        if (activity == null) {
            return;
        }
        GridPrefs.getPrefs(activity).edit().remove(StringDecoder.decode("")).apply();
    }

    /**
     * Uses an exact equals match against each entry, and returns false for null.
     */
    public static boolean isCandidatePath(String path) {
        if (path == null) {
            return false;
        }
        for (String candidate : candidatePaths) {
            if (candidate.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public static String findUsableCandidate(Activity activity) {
        if (activity == null) {
            return null;
        }
        for (String candidate : candidatePaths) {
            if (isUsablePath(activity, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static void savePathAndNotify(Activity activity, String path, PathCallback callback) {
        SharedPreferences prefs = GridPrefs.getPrefs(activity);
        prefs.edit().putString(StringDecoder.decode(""), path).apply();
        callback.onPathFound(path);
    }

    /**
     * Null or blank paths are rejected before any probe, so no lookup or command runs on them. The
     * || chain stops at the first probe that returns true.
     */
    private static boolean isUsablePath(Activity activity, String path) {
        if (activity == null || path == null || path.trim().length() == 0) {
            return false;
        }

        return isPackageInstalled(activity, path)
                || hasLaunchIntent(activity, path)
                || probeViaShizuku(path)
                || probeViaShell(path)
                || fileExists(path);
    }

    /**
     * Any throwable is treated as not installed, including the lookup failure for an unknown
     * package.
     */
    private static boolean isPackageInstalled(Activity activity, String packageName) {
        try {
            return activity.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean hasLaunchIntent(Activity activity, String packageName) {
        try {
            return activity.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean probeViaShizuku(String path) {
        try {
            // Returns false without starting a process when Shizuku is not ready, which leaves the
            // later probes to decide.
            if (!ShizukuHelper.isReady()) {
                return false;
            }

            ShizukuRemoteProcess process = ShizukuHelper.newShizukuProcess(
                    new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
                            + wrapPath(path)},
                    null,
                    null
            );
            if (process == null) {
                return false;
            }

            String output = ShizukuHelper.readProcessOutput(process);
            // Only the start of the whole trimmed output is tested, whereas probeViaShell tests
            // each line.
            return output != null && output.trim().startsWith(StringDecoder.decode(""));
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Runs the probe command locally and succeeds when an output line has the expected prefix.
    private static boolean probeViaShell(String path) {
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + wrapPath(path)
            });
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Returns true as soon as a matching line appears, stopping the process instead of
            // waiting for it. If no line matches, it waits for the process to exit and returns
            // false.
            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith(StringDecoder.decode(""))) {
                    try {
                        process.destroy();
                    } catch (Throwable ignored) {
                    }
                    return true;
                }
            }
            process.waitFor();
            return false;
        } catch (Throwable ignored) {
            return false;
        } finally {
            // Runs on every exit, so the reader and the process are released even when exec or
            // reading throws.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static boolean fileExists(String path) {
        try {
            // The candidate is appended to a fixed prefix, so the check is on that combined path
            // rather than on the candidate alone.
            return new File(StringDecoder.decode("") + path).exists();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Builds the argument appended to the probe command by replacing one substring in the path and
     * enclosing the result in fixed text. Null maps to a fixed string instead.
     */
    private static String wrapPath(String path) {
        if (path == null) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("")
                + path.replace(StringDecoder.decode(""), StringDecoder.decode(""))
                + StringDecoder.decode("");
    }
}
