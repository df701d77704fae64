/*
 * Checks a remote JSON config for a newer app version and shows an update dialog. checkForUpdate
 * downloads the text on a background AsyncTask, and parseUpdateInfo validates it into UpdateInfo.
 * The JSON is then stored in GridPrefs, and a version comparison yields an UpdateResult of none,
 * optional or forced; onPostExecute shows the dialog on the UI thread. The static dialogShowing
 * flag blocks a second check or dialog while one is open. A forced dialog can't be cancelled and
 * stays open after the link is opened.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import codec.StringDecoder;

public final class UpdateChecker {
    private static final String configUrl = StringDecoder.decode("");
    private static final String configKey = StringDecoder.decode("");
    private static final String expectedAppId = StringDecoder.decode("");
    /**
     * Set only just before show in showUpdateDialog, and cleared by the dismiss listener or when
     * show throws.
     */
    private static boolean dialogShowing = false;

    /**
     * Immutable result of parseUpdateInfo. latestVersionCode is above 0, minVersionCode lies
     * between 0 and latestVersionCode, versionName and url are non-empty, and title, message and
     * button text get defaults when blank.
     */
    private static final class UpdateInfo {
        final boolean updateAvailable;
        final long latestVersionCode;
        final String versionName;
        final long minVersionCode;
        final boolean forceUpdate;
        final String title;
        final String message;
        final String buttonText;
        final String url;

        UpdateInfo(boolean updateAvailable,
                   long latestVersionCode,
                   String versionName,
                   long minVersionCode,
                   boolean forceUpdate,
                   String title,
                   String message,
                   String buttonText,
                   String url) {
            this.updateAvailable = updateAvailable;
            this.latestVersionCode = latestVersionCode;
            this.versionName = versionName;
            this.minVersionCode = minVersionCode;
            this.forceUpdate = forceUpdate;
            this.title = title;
            this.message = message;
            this.buttonText = buttonText;
            this.url = url;
        }
    }

    public static void checkForUpdate(final Activity activity) {
        // Skips all network work when the activity is finishing or destroyed, or when a dialog is
        // already up.
        if (!isActivityAlive(activity) || dialogShowing) return;

        new AsyncTask<Void, Void, UpdateResult>() {
            @Override protected UpdateResult doInBackground(Void... params) {
                String json = downloadText(StringDecoder.decode(""));
                UpdateInfo info = parseUpdateInfo(json);
                if (info == null) return UpdateResult.noUpdate();

                // The JSON is stored only after it passes validation, including when no update is
                // available; apply() writes it without blocking this thread.
                GridPrefs.getPrefs(activity).edit()
                        .putString(StringDecoder.decode(""), json)
                        .apply();

                if (!info.updateAvailable) return UpdateResult.noUpdate();

                long currentVersionCode = getVersionCode(activity);
                // An unreadable version code, -1, suppresses any dialog.
                if (currentVersionCode <= 0) return UpdateResult.noUpdate();

                // Example with latest 45: current 45 returns none. Current 41 with min 40 and no
                // force is optional. Min 43 makes it forced because 41 < 43, and forceUpdate true
                // is also forced.
                if (currentVersionCode >= info.latestVersionCode) {
                    return UpdateResult.noUpdate();
                }

                if (currentVersionCode < info.minVersionCode
                        || (info.forceUpdate && currentVersionCode < info.latestVersionCode)) {
                    return UpdateResult.forcedUpdate(info);
                }

                return UpdateResult.optionalUpdate(info);
            }

            @Override protected void onPostExecute(UpdateResult result) {
                // The activity is checked again because it may have finished during the download.
                if (!isActivityAlive(activity) || result == null) return;
                if (result.action == UpdateResult.ACTION_NONE || result.info == null) return;

                showUpdateDialog(activity, result.info, result.action == UpdateResult.ACTION_FORCED);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every view looked up in the inflated layout is null-checked, so a layout without a given id
     * still shows the rest.
     */
    private static void showUpdateDialog(final Activity activity, final UpdateInfo info, final boolean forced) {
        if (!isActivityAlive(activity) || dialogShowing) return;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.update_dialog, null, false);

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(dialogView);

        TextView titleView = dialogView.findViewById(R.id.update_title);
        TextView versionView = dialogView.findViewById(R.id.update_version);
        TextView messageView = dialogView.findViewById(R.id.update_message);
        TextView laterButton = dialogView.findViewById(R.id.update_later);
        View buttonSpace = dialogView.findViewById(R.id.update_button_space);
        TextView nowButton = dialogView.findViewById(R.id.update_now);

        if (titleView != null) titleView.setText(info.title);
        if (versionView != null) versionView.setText(StringDecoder.decode("") + info.versionName);
        if (messageView != null) messageView.setText(info.message);
        if (nowButton != null) nowButton.setText(info.buttonText);

        // Forced: back press and outside touches don't close it, and the later button and spacer
        // are removed, so no control in the dialog dismisses it.
        if (forced) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            if (laterButton != null) laterButton.setVisibility(View.GONE);
            if (buttonSpace != null) buttonSpace.setVisibility(View.GONE);
        } else {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            if (laterButton != null) {
                laterButton.setVisibility(View.VISIBLE);
                laterButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            if (buttonSpace != null) {
                buttonSpace.setVisibility(View.VISIBLE);
            }
        }

        if (nowButton != null) {
            nowButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    boolean opened = openUrl(activity, info.url);
                    // When forced, the dialog stays open after the link opens, so it is still
                    // there when the user returns to the activity.
                    if (opened && !forced) {
                        dialog.dismiss();
                    }
                }
            });
        }

        // The parameter shadows the outer dialog, and the flag is cleared whichever way the dialog
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        // The flag is raised before show; if show throws, it is lowered again and the window is
        // left unstyled.
        dialogShowing = true;

        try {
            dialog.show();
        } catch (Exception ignored) {
            dialogShowing = false;
            return;
        }

        // Styled after show: the transparent background lets the layout's own background show, and
        // the width matches the screen with a 0.60 dim behind.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.60f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Returns true only when startActivity didn't throw; a dead activity, a blank URL, or no
     * handler for the intent shows a toast and returns false. The intent action comes from
     * StringDecoder.
     */
    private static boolean openUrl(Activity activity, String url) {
        if (!isActivityAlive(activity) || url == null || url.trim().length() == 0) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Returns null for blank text, malformed JSON, a different app id or invalid fields. A missing
     * latest version code defaults to -1 and is rejected, while a missing minimum defaults to 0
     * and is accepted.
     */
    private static UpdateInfo parseUpdateInfo(String json) {
        if (json == null || json.trim().length() == 0) return null;

        try {
            JSONObject obj = new JSONObject(json);

            String appId = trimOrEmpty(obj.optString(StringDecoder.decode(""), ""));
            // Compared exactly after trimming, so a config meant for another app is ignored.
            if (!expectedAppId.equals(appId)) return null;

            boolean updateAvailable = obj.optBoolean(StringDecoder.decode(""), false);
            long latestVersionCode = obj.optLong(StringDecoder.decode(""), -1L);
            String versionName = trimOrEmpty(obj.optString(StringDecoder.decode(""), ""));
            long minVersionCode = obj.optLong(StringDecoder.decode(""), 0L);
            boolean forceUpdate = obj.optBoolean(StringDecoder.decode(""), false);
            String title = trimOrEmpty(obj.optString(StringDecoder.decode(""), StringDecoder.decode("")));
            String message = trimOrEmpty(obj.optString(StringDecoder.decode(""), StringDecoder.decode("")));
            String buttonText = trimOrEmpty(obj.optString(StringDecoder.decode(""), StringDecoder.decode("")));
            String url = trimOrEmpty(obj.optString(StringDecoder.decode(""), ""));

            // Example: latest 0, or an empty url, is rejected here; min 50 against latest 45 is
            // rejected on the next check.
            if (latestVersionCode <= 0 || minVersionCode < 0 || versionName.length() == 0 || url.length() == 0) {
                return null;
            }

            if (minVersionCode > latestVersionCode) return null;

            // Blank display texts are replaced with defaults decoded by StringDecoder.
            if (title.length() == 0) title = StringDecoder.decode("");
            if (message.length() == 0) message = StringDecoder.decode("");
            if (buttonText.length() == 0) buttonText = StringDecoder.decode("");

            return new UpdateInfo(
                    updateAvailable,
                    latestVersionCode,
                    versionName,
                    minVersionCode,
                    forceUpdate,
                    title,
                    message,
                    buttonText,
                    url
            );
        } catch (Exception ignored) {
            return null;
        }
    }

    private static long getVersionCode(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // From API 28, getLongVersionCode includes versionCodeMajor in its high bits; older
            // devices read the int versionCode. Any error returns -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Exception ignored) {
            return -1L;
        }
    }

    /**
     * Uses a 10 s connect timeout and a 12 s read timeout, follows redirects, skips caches and
     * sets one request header. A non-2xx status, or a body over 256 KiB, returns null. The finally
     * block disconnects on every path, including the early returns.
     */
    private static String downloadText(String urlStr) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(12000);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) return null;

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;

                while ((read = is.read(buffer)) != -1) {
                    // Example: 260,000 bytes held plus a 4096-byte read exceeds 262,144, so the
                    // body is dropped.
                    if (output.size() + read > 256 * 1024) {
                        return null;
                    }
                    output.write(buffer, 0, read);
                }
            } finally {
                is.close();
            }

            // The bytes are turned into text with the charset name from StringDecoder.
            return output.toString(StringDecoder.decode(""));
        } catch (Exception ignored) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * isDestroyed exists only from API 17, so older devices check just isFinishing; a null
     * activity counts as not alive.
     */
    private static boolean isActivityAlive(Activity activity) {
        return activity != null
                && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * Outcome that the background check hands to onPostExecute; info is null only for ACTION_NONE,
     * and any other action shows the dialog.
     */
    private static final class UpdateResult {
        static final int ACTION_NONE = 0;
        static final int ACTION_OPTIONAL = 1;
        static final int ACTION_FORCED = 2;

        final int action;
        final UpdateInfo info;

        private UpdateResult(int action, UpdateInfo info) {
            this.action = action;
            this.info = info;
        }

        static UpdateResult noUpdate() {
            return new UpdateResult(ACTION_NONE, null);
        }

        static UpdateResult optionalUpdate(UpdateInfo info) {
            return new UpdateResult(ACTION_OPTIONAL, info);
        }

        static UpdateResult forcedUpdate(UpdateInfo info) {
            return new UpdateResult(ACTION_FORCED, info);
        }
    }
}
