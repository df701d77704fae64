package com.velvinor.maximus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elfilibustero.injector.Injector;
import com.elfilibustero.injector.downloader.FileDownloader;
import com.elfilibustero.injector.enums.InjectType;
import com.elfilibustero.injector.unzip.v2.FileUnZip;
import com.elfilibustero.injector.unzip.v2.ShizukuUnZip;
import com.elfilibustero.injector.unzip.v2.UnZip;
import com.elfilibustero.injector.utils.Constants;

import codec.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

public final class InjectionDialog {

    private static final AtomicBoolean busy = new AtomicBoolean(false);

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Dialog dialog;
    private View dialogView;
    private Injector injector;

    private CardDetails currentSkin;
    private String packageName = "";

    private int currentProgress = -1;
    private int requestToken;
    private int downloadProgress;
    private int applyProgress;

    private volatile boolean downloading;
    private volatile boolean dismissed;

    private InjectionDialog(Activity activity) {
        this.activity = activity;
    }

    public static void startInject(Activity activity) {

        RewardedAdManager.showAd(activity, new Runnable() {
            public void run() {
        CardDetails details = CardDetails.loadFrom(GridPrefs.getPrefs(activity));
        showSkinInfoDialog(activity, details);
            }
        });
    }

    public static void showInjectConfirm(final Activity activity, final EmoteCreatorFragment.EmoteStore.Emote emote) {

        if (activity == null || activity.isFinishing() || activity.isDestroyed() || emote == null) return;

        RewardedAdManager.showAd(activity, new Runnable() {
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) return;

        new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(emote.name)
                .setMessage(StringDecoder.decode(""))
                .setNegativeButton(StringDecoder.decode(""), null)
                .setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        ExecutablePathFinder.resolvePath(activity, new ExecutablePathFinder.PathCallback() {
                            @Override
                            public void onPathFound(String path) {
                        final PermissionFragment permission = PermissionFragment.getOrCreate(activity);
                        permission.start(path, new Runnable() {
                            @Override
                            public void run() {
                                if (activity.isFinishing() || activity.isDestroyed()) return;
                                if (!busy.compareAndSet(false, true)) {
                                    Toast.makeText(activity,
                                            StringDecoder.decode(""),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                    final InjectionDialog dialog = new InjectionDialog(activity);
                                    permission.setCallback(dialog);
                                             try {
                                                 dialog.buildDialog(
                                                         new CardDetails("", emote.name, "", "", "", "", ""),
                                                         emote.previewFile);
                                                 dialog.extractArchive(emote.archiveFile, path);
                                             } catch (final RuntimeException ex) {
                                                 busy.set(false);
                                                 dialog.cancel();
                                                 Toast.makeText(activity,
                                                         StringDecoder.decode("") + ex.getMessage(),
                                                         Toast.LENGTH_LONG).show();
                                             }
                            }
                        });
                            }
                        });

                    }
                })
                .show();
            }
        });
    }

    private static int clampPercent(int progress) {
        if (progress < 0) return 0;
        if (progress > 100) return 100;
        return progress;
    }

    public static void showSkinInfo(Activity activity) {

        RewardedAdManager.showAd(activity, new Runnable() {
            public void run() {
        CardDetails details = CardDetails.loadPartial(GridPrefs.getPrefs(activity));
        showSkinInfoDialog(activity, details);
            }
        });
    }

    private static void showSkinInfoDialog(Activity activity, CardDetails details) {
        if (activity == null || activity.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        if (details.archiveUrl.length() == 0) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            HttpFetcher.openSecureUrl(details.archiveUrl);
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(details.title.length() == 0 ? StringDecoder.decode("") : details.title)
                .setMessage(StringDecoder.decode(""))
                .setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installSkin(activity, details);
                    }
                })
                .setNegativeButton(StringDecoder.decode(""), null);
        if (details.originalArchiveUrl.length() > 0) builder.setNeutralButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                installSkin(activity, details.copyCore());
            }
        });
        builder.show();
    }

    public static void startInstall(Activity activity) {
        CardDetails details = CardDetails.loadPartial(GridPrefs.getPrefs(activity)).copyCore();
        installSkin(activity, details);
    }

    private static void installSkin(final Activity activity, final CardDetails details) {
        if (details.archiveUrl.length() == 0) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            HttpFetcher.openSecureUrl(details.archiveUrl);
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        ExecutablePathFinder.resolvePath(activity, new ExecutablePathFinder.PathCallback() {
            @Override
            public void onPathFound(String path) {
                final PermissionFragment permission = PermissionFragment.getOrCreate(activity);
        permission.start(path, new Runnable() {
            @Override
            public void run() {
                if (!busy.compareAndSet(false, true)) {
                    Toast.makeText(activity,
                            StringDecoder.decode(""),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                InjectionDialog dialog = new InjectionDialog(activity);
                permission.setCallback(dialog);
                dialog.inject(details, path);
            }
        });
            }
        });
    }

    public static void downloadInject(Activity activity) {

        RewardedAdManager.showAd(activity, new Runnable() {
            public void run() {
        CardDetails details = CardDetails.loadDefault(GridPrefs.getPrefs(activity));
        showSkinInfoDialog(activity, details);
            }
        });
    }

    private void showDialog(CardDetails details) {
        buildDialog(details, null);
    }

    private void buildDialog(CardDetails details, File previewFile) {
        if (dialog != null) dialog.dismiss();
        downloadProgress = 0;
        applyProgress = 0;
        dialogView = activity.getLayoutInflater().inflate(R.layout.injection_dialog, null);
        dialogView.setBackgroundResource(R.drawable.ui_inject_card);
        dialogView.setPadding(
                ImageUtils.dpToPx(activity, 1),
                ImageUtils.dpToPx(activity, 1),
                ImageUtils.dpToPx(activity, 1),
                ImageUtils.dpToPx(activity, 1));
        dialogView.setClipToOutline(true);

        View infoView = dialogView.findViewById(R.id.inject_preview_info);
        View previewContainer = dialogView.findViewById(R.id.inject_preview_container);
        if (previewContainer != null) {
            GradientDrawable imageBg = new GradientDrawable();
            imageBg.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            imageBg.setColors(new int[]{0xFF5A2A44, 0xFF2A1822, 0xFF151216});
            imageBg.setGradientCenter(0.5f, 0.38f);
            imageBg.setGradientRadius(ImageUtils.dpToPx(activity, 260));
            float radius = ImageUtils.dpToPx(activity, 27);
            // Only the top corners are rounded
            imageBg.setCornerRadii(new float[]{
                    radius, radius, radius, radius,
                    0, 0, 0, 0
            });
            previewContainer.setBackground(imageBg);
            previewContainer.setPadding(0, 0, 0, 0);
            previewContainer.setClipToOutline(true);
        }
        if (infoView != null) {
            infoView.setBackground(ImageUtils.createGradient(0x151216, 0xFF151216));
        }

        String name = details.name.length() == 0 ? "" : details.name + StringDecoder.decode("");
        String title = name + details.title;

        TextView titleView = dialogView.findViewById(R.id.inject_skin_name);
        titleView.setText(title);
        ImageView imageView = dialogView.findViewById(R.id.inject_skin_image);
        View imageContainer = dialogView.findViewById(R.id.inject_preview_container);
        ViewGroup.LayoutParams imageParams = imageContainer.getLayoutParams();
        imageParams.height = ImageUtils.dpToPx(activity, 236);
        imageContainer.setLayoutParams(imageParams);
        if (previewFile != null) {
            EmoteCreatorFragment.loadPreview(imageView, previewFile);
            TextView downloadLabel = dialogView.findViewById(R.id.inject_download_label);
            if (downloadLabel != null) downloadLabel.setText(StringDecoder.decode(""));
        } else {
            ImageUtils.loadImageForView(imageView, details.imageUrl);
        }
        InjectViewHelper.splitSkinName(dialogView);
        resetView(R.id.inject_download_number);
        resetView(R.id.inject_apply_number);
        ProgressBar downloadBar = dialogView.findViewById(R.id.inject_download_progress);
        styleProgressBar(downloadBar);
        ProgressBar applyBar = dialogView.findViewById(R.id.inject_apply_progress);
        styleProgressBar(applyBar);
        TextView retryView = dialogView.findViewById(R.id.inject_retry);
        if (retryView != null) retryView.setBackgroundResource(R.drawable.ui_inject_retry);
        StyleHelper.applyToView(dialogView);

        dialog = ImageUtils.wrapInDialog(activity, dialogView);
        TextView retryButton = dialogView.findViewById(R.id.inject_retry);
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    retry();
                }
            });
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageUtils.showDialog(activity, dialog);
    }

    private void resetView(int viewId) {
        View progressView = dialogView.findViewById(viewId);
        InjectViewHelper.applyInjectStyle(progressView);
    }

    private void styleProgressBar(ProgressBar progressBar) {
        if (progressBar == null) return;
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(new InjectViewHelper.ProgressDrawable(activity));
    }

    private void updateStatus(InjectStatus status) {
        if (!isActive() || dialogView == null) return;
        // An error keeps the last known progress values
        if (status.error) {
            status = status.withPercents(downloadProgress, applyProgress);
        } else {
            downloadProgress = status.downloadPercent;
            applyProgress = status.applyPercent;
        }

        TextView titleView = dialogView.findViewById(R.id.inject_status_title);
        titleView.setText(status.title);

        TextView messageView = dialogView.findViewById(R.id.inject_message);
        messageView.setMaxLines(status.error ? 4 : Integer.MAX_VALUE);
        messageView.setEllipsize(status.error ? TextUtils.TruncateAt.END : null);
        messageView.setText((status.error ? StringDecoder.decode("") : "") + status.message);
        if (status.error) {
            final String copyText = status.message
                    + StringDecoder.decode("")
                    + status.downloadPercent
                    + StringDecoder.decode("")
                    + status.applyPercent + StringDecoder.decode("");
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isActive()) return;
                    new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                            .setTitle(StringDecoder.decode(""))
                            .setMessage(copyText)
                            .setNegativeButton(StringDecoder.decode(""), null)
                            .setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(StringDecoder.decode(""));
                                    if (clipboard != null) {
                                        clipboard.setPrimaryClip(ClipData.newPlainText(
                                                StringDecoder.decode(""), copyText));
                                        Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .show();
                }
            });
        } else {
            messageView.setOnClickListener(null);
            messageView.setClickable(false);
        }

        TextView applyLabel = dialogView.findViewById(R.id.inject_apply_label);
        applyLabel.setText(status.applyLabel);

        ProgressBar downloadBar = dialogView.findViewById(R.id.inject_download_progress);
        ProgressBar applyBar = dialogView.findViewById(R.id.inject_apply_progress);
        downloadBar.setIndeterminate(false);
        downloadBar.setProgress(status.downloadPercent);
        downloadBar.setSecondaryProgress(status.downloadPercent);
        TextView downloadPercent = dialogView.findViewById(R.id.inject_download_percent);
        downloadPercent.setText(status.downloadPercent + StringDecoder.decode(""));
        applyBar.setProgress(status.applyPercent);
        applyBar.setSecondaryProgress(status.applyPercent);
        float phaseAlpha = status.downloadPercent >= 100 ? 1.0f : 0.45f;
        View applyHeader = dialogView.findViewById(R.id.inject_apply_header);
        if (applyHeader != null) applyHeader.setAlpha(phaseAlpha);
        applyBar.setAlpha(phaseAlpha);
        TextView applyPercent = dialogView.findViewById(R.id.inject_apply_percent);
        applyPercent.setText(status.applyPercent + StringDecoder.decode(""));

             if (status.error) {
                 titleView.setTextColor(0xFFFF8A8A);
                 messageView.setTextColor(0xFFFF9A9A);
             } else if (status.applyPercent == 100) {
                 titleView.setTextColor(0xFF6FD6EC);
             }
             InjectViewHelper.updateInjectStatus(dialogView, status.downloadPercent, status.applyPercent, status.error);
    }

    private void inject(CardDetails details, String packageName) {
        currentSkin = details;
        this.packageName = packageName == null ? "" : packageName;
        currentProgress = -1;
        showDialog(details);

        final File archiveFile = downloadFileFor(details.archiveUrl);
        if (isValidZip(archiveFile)) {
            bumpToken();
            hideRetry();
            extractArchive(archiveFile, packageName);
            return;
        }
        if (usesLegacyInjector()) {
            downloadAndInject(details, packageName);
            return;
        }

        try {
            injector = new Injector(activity);
            injector.setPackageName(packageName);
            injector.setInjectType(InjectType.fromType(GridPrefs.loadAccessMode(activity)));
            injector.setCallback(new Injector.Callback() {
                private int fetchPercent;
                private int injectPercent;

                public void onStart() {
                    runOnUi(new Runnable() {
                        public void run() {
                            currentProgress = 0;
                            hideRetry();
                            updateStatus(InjectStatus.downloadingAt(0));
                            scheduleHints();
                        }
                    });
                }

                public void onFetching(final int progress) {
                    final int value = clampPercent(progress);
                    fetchPercent = value;
                    runOnUi(new Runnable() {
                        public void run() {
                            currentProgress = value;
                            hideRetry();
                            updateStatus(InjectStatus.downloadingAt(value));
                            scheduleHints();
                        }
                    });
                }

                public void onInjecting(final int progress) {
                    final int value = clampPercent(progress);
                    injectPercent = value;
                    runOnUi(new Runnable() {
                        public void run() {
                            bumpToken();
                            hideRetry();
                            updateStatus(InjectStatus.injectingAt(value));
                        }
                    });
                }

                public void onComplete(final Injector.InjectResult result) {
                    final boolean ok = result != null && result.isSuccess();
                    String message = "";
                    if (result != null && result.getException() != null) {
                        message = result.getException().getMessage();
                    }
                    final String detail = message == null ? "" : message.trim();
                    busy.set(false);
                    runOnUi(new Runnable() {
                        public void run() {
                            bumpToken();
                            hideRetry();
                            injector = null;
                            if (ok) {
                                updateStatus(InjectStatus.complete());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!isActive()) return;
                                        if (dialog != null) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Throwable ignored) {}
                                        }
                                        dialog = null;
                                        dialogView = null;
                                    }
                                }, 1400);
                            } else {
                                updateStatus(InjectStatus.failed(detail.length() == 0 ? StringDecoder.decode("") : detail));
                                if (dialog != null) {
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(true);
                                }
                            }
                        }
                    });
                }

                private void runOnUi(final Runnable action) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (isActive()) action.run();
                        }
                    });
                }
            });
            injector.inject(details.archiveUrl);
        } catch (final Throwable t) {
            bumpToken();
            injector = null;
            busy.set(false);
            String message = t.getMessage();
            final String detail = message == null || message.trim().length() == 0
                    ? t.getClass().getSimpleName()
                    : message.trim();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!isActive()) return;
                    updateStatus(InjectStatus.failed(detail));
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    }
                }
            });
        }
    }

    private void downloadAndInject(final CardDetails details, final String packageName) {
        downloading = true;
        injector = null;
        currentProgress = 0;
        hideRetry();
        updateStatus(InjectStatus.downloadingAt(0));
        scheduleHints();

        try {
            new FileDownloader(activity).setDirectory(StringDecoder.decode(""))
                    .download(details.archiveUrl, new FileDownloader.DownloadCallback() {
                public void onProgress(final int progress) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isActive()) return;
                            int value = clampPercent(progress);
                            currentProgress = value;
                            hideRetry();
                            updateStatus(InjectStatus.downloadingAt(value));
                            scheduleHints();
                        }
                    });
                }

                public void onComplete(final List<String> items) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            downloading = false;
                            bumpToken();
                            hideRetry();
                            if (!isActive()) {
                                busy.set(false);
                                return;
                            }
                            File file = null;
                            if (items != null && !items.isEmpty()) {
                                String path = items.get(0);
                                if (path != null && path.trim().length() > 0) file = new File(path);
                            }
                            // Fall back to the expected download location
                            if (!isValidZip(file)) {
                                file = downloadFileFor(details.archiveUrl);
                                if (!isValidZip(file)) file = null;
                            }
                            if (!isValidZip(file)) {
                                busy.set(false);
                                updateStatus(InjectStatus.failed(StringDecoder.decode("")));
                                if (dialog != null) {
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(true);
                                }
                                return;
                            }
                            updateStatus(InjectStatus.downloadingAt(100));
                            extractArchive(file, packageName);
                        }
                    });
                }

                public void onError(final String message) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            downloading = false;
                            bumpToken();
                            busy.set(false);
                            if (!isActive()) return;
                            String detail = message == null || message.trim().length() == 0
                                    ? StringDecoder.decode("")
                                    : message.trim();
                            updateStatus(InjectStatus.failed(detail));
                            if (dialog != null) {
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(true);
                            }
                        }
                    });
                }
            });
        } catch (final Throwable t) {
            downloading = false;
            bumpToken();
            busy.set(false);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!isActive()) return;
                    String message = t.getMessage();
                    String detail = message == null || message.trim().length() == 0
                            ? t.getClass().getSimpleName()
                            : message.trim();
                    updateStatus(InjectStatus.failed(detail));
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    }
                }
            });
        }
    }

    private void extractArchive(final File archiveFile, String packageName) {
        bumpToken();
        hideRetry();
        updateStatus(InjectStatus.injectingAt(0));

        Thread worker = new Thread(new Runnable() {
            public void run() {
                try {
                    int type = GridPrefs.loadAccessMode(activity);
                    if (type == 2) {
                        UnZip unZip = new ShizukuUnZip(activity, archiveFile.getAbsolutePath(), Constants.getGamePath(packageName));
                        unZip.addProgressUpdate(new UnZip.ProgressCallback() {
                            public void onProgressUpdate(int progress) {
                                reportProgress(progress);
                            }
                        });
                        Boolean success = unZip.call();
                        if (success == null || !success) throw new IOException(StringDecoder.decode(""));
                    } else if (type == 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        UnZip unZip = new FileUnZip(activity, archiveFile.getAbsolutePath(), Constants.getGamePath(packageName));
                        unZip.addProgressUpdate(new UnZip.ProgressCallback() {
                            public void onProgressUpdate(int progress) {
                                reportProgress(progress);
                            }
                        });
                        Boolean success = unZip.call();
                        if (success == null || !success) throw new IOException(StringDecoder.decode(""));
                    } else {
                        SafZipExtractor.extractZipToSavedTree(
                                activity,
                                archiveFile,
                                packageName,
                                new SafZipExtractor.ProgressListener() {
                                    public void onProgress(int progress) {
                                        reportProgress(progress);
                                    }
                                });
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            busy.set(false);
                            if (!isActive()) return;
                            updateStatus(InjectStatus.complete());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (!isActive()) return;
                                    if (dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Throwable ignored) {}
                                    }
                                    dialog = null;
                                    dialogView = null;
                                }
                            }, 1400);
                        }
                    });
                } catch (final Throwable t) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            busy.set(false);
                            if (!isActive()) return;
                            String message = t.getMessage();
                            String detail = message == null || message.trim().length() == 0
                                    ? t.getClass().getSimpleName()
                                    : message.trim();
                            updateStatus(InjectStatus.failed(detail));
                            if (dialog != null) {
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(true);
                            }
                        }
                    });
                }
            }
        }, StringDecoder.decode(""));
        worker.start();
    }

    private void reportProgress(final int progress) {
        final int value = clampPercent(progress);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (isActive()) updateStatus(InjectStatus.injectingAt(value));
            }
        });
    }

    private boolean usesLegacyInjector() {
        return GridPrefs.loadAccessMode(activity) != 2;
    }

    // A file that cannot be opened as a zip is deleted
    private boolean isValidZip(File file) {
        if (file == null || !file.exists() || !file.isFile() || file.length() <= 0) return false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            return zipFile.size() > 0;
        } catch (Throwable ignored) {
            try {
                file.delete();
            } catch (Throwable ignored2) {}
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable ignored) {}
            }
        }
    }

    private File downloadFileFor(String url) {
        try {
            File directory = activity.getExternalFilesDir(StringDecoder.decode(""));
            if (directory == null) return null;
            String fileName = URLUtil.guessFileName(url, null, null);
            if (fileName == null || fileName.trim().length() == 0) return null;
            return new File(directory, fileName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    // Shows hints, then the retry button, if progress does not change in time
    private void scheduleHints() {
        final int token = ++requestToken;
        final int progress = currentProgress;
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isActive() || token != requestToken || currentProgress != progress) return;
                TextView messageView = dialogView == null ? null : dialogView.findViewById(R.id.inject_message);
                if (messageView != null) messageView.setText(StringDecoder.decode(""));
            }
        }, 18000);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isActive() || token != requestToken || currentProgress != progress) return;
                TextView messageView = dialogView == null ? null : dialogView.findViewById(R.id.inject_message);
                if (messageView != null) messageView.setText(StringDecoder.decode(""));
                showRetry();
            }
        }, 38000);
    }

    private void bumpToken() {
        requestToken++;
    }

    private void showRetry() {
        if (dialogView == null) return;
        View button = dialogView.findViewById(R.id.inject_retry);
        if (button != null) button.setVisibility(View.VISIBLE);
    }

    private void hideRetry() {
        if (dialogView == null) return;
        View button = dialogView.findViewById(R.id.inject_retry);
        if (button != null) button.setVisibility(View.GONE);
    }

    private void retry() {
        if (!isActive() || currentSkin == null || packageName.length() == 0) return;
        if (downloading || (injector != null && injector.isInjecting())) {
            TextView messageView = dialogView == null ? null : dialogView.findViewById(R.id.inject_message);
            if (messageView != null) messageView.setText(StringDecoder.decode(""));
            return;
        }
        bumpToken();
        hideRetry();
        File cachedZip = downloadFileFor(currentSkin.archiveUrl);
        if (cachedZip != null && cachedZip.exists() && !isValidZip(cachedZip)) {
            try {
                cachedZip.delete();
            } catch (Throwable ignored) {}
        }
        updateStatus(InjectStatus.downloadingAt(0));
        inject(currentSkin, packageName);
    }

    void cancel() {
        dismissed = true;
        bumpToken();
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable ignored) {}
        }
        dialog = null;
        dialogView = null;
    }

    private boolean isActive() {
        return !dismissed && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    private static final class InjectStatus {
        final String title;
        final String applyLabel;
        final String message;
        final int downloadPercent;
        final int applyPercent;
        final boolean error;

        InjectStatus(String title, String applyLabel, String message, int downloadPercent, int applyPercent, boolean error) {
            this.title = title;
            this.applyLabel = applyLabel;
            this.message = message;
            this.downloadPercent = downloadPercent;
            this.applyPercent = applyPercent;
            this.error = error;
        }

        static InjectStatus downloadingAt(int progress) {
            return new InjectStatus(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    progress,
                    0,
                    false);
        }

        static InjectStatus injectingAt(int progress) {
            return new InjectStatus(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    100,
                    progress,
                    false);
        }

        static InjectStatus complete() {
            return new InjectStatus(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    100,
                    100,
                    false);
        }

        static InjectStatus failed(String message) {
            return new InjectStatus(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    message == null || message.trim().length() == 0 ? StringDecoder.decode("") : message.trim(),
                    100,
                    0,
                    true);
        }

        InjectStatus withPercents(int downloadPercent, int applyPercent) {
            if (!error) return this;
            return new InjectStatus(
                    title,
                    applyLabel,
                    message,
                    clampPercent(downloadPercent),
                    clampPercent(applyPercent),
                    true);
        }
    }
}
