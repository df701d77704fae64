/*
 * Loads remote images into ImageViews through two cache levels, and also offers small dialog and
 * gradient helpers. The first level is an in-memory LruCache bounded by bitmap bytes; the second
 * is a folder under the app cache dir whose file names come from a digest of the URL. loadImage
 * tags the view with the trimmed URL and serves a memory hit at once. Otherwise an AsyncTask tries
 * the disk file, then downloads, decodes with downsampling, fills both caches and trims the
 * folder. A result is applied only while the view's tag still names that URL, so a reused view
 * never shows an older request's image.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

import codec.StringDecoder;

final class ImageUtils {
    /**
     * Counted in bytes, because sizeOf reports each bitmap's byte count: 24 MiB is 25,165,824
     * bytes of decoded pixels.
     */
    private static final int CACHE_BYTES = 24 * 1024 * 1024;
    /**
     * Limit on the whole disk cache folder, enforced by trimCache after each successful download.
     */
    private static final int DISK_CACHE_BYTES = 64 * 1024 * 1024;
    /**
     * A response larger than this makes the download return null, and nothing is cached.
     */
    private static final long MAX_DOWNLOAD_BYTES = 8L * 1024L * 1024L;

    /**
     * Shared by every call and background task, keyed by trimmed URL; sizeOf never returns less
     * than 1, so even an empty bitmap counts toward eviction.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(CACHE_BYTES) {
        @Override protected int sizeOf(String key, Bitmap value) {
            return value != null ? Math.max(1, value.getByteCount()) : 1;
        }
    };

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 460 dp at density 2.625 is 1207.5,
     * plus 0.5 gives 1208.
     */
    static int dpToPx(Activity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Drops the title bar and puts the view in a ScrollView at full width and natural height, so
     * content taller than the screen scrolls; pass the result to showDialog.
     */
    static Dialog wrapInDialog(final Activity activity, final View dialogView) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(false);
        scrollView.addView(dialogView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(scrollView);
        return dialog;
    }

    /**
     * Vertical two-stop rectangle with c1 at the top and c2 at the bottom.
     */
    static GradientDrawable createGradient(int c1, int c2) {
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{c1, c2});
        g.setShape(GradientDrawable.RECTANGLE);
        return g;
    }

    /**
     * Hashes the string's bytes and formats each byte in turn; masking with 0xFF keeps negative
     * Java bytes in 0..255 instead of sign-extending. The same URL always yields the same file
     * name; algorithm, charset and pattern come from StringDecoder.
     */
    private static String hexDigest(String in) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance(StringDecoder.decode(""));
        byte[] bytes = digest.digest(in.getBytes(StringDecoder.decode("")));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format(java.util.Locale.US, StringDecoder.decode(""), b & 0xFF));
        return sb.toString();
    }

    /**
     * The width is the screen width minus 28 dp, capped at 460 dp: a 1080 px screen at density 3
     * gives min(996, 1380) = 996, while a 1600 px screen at density 2 gives min(1544, 920) = 920.
     */
    static void showDialog(final Activity activity, final Dialog dialog) {
        dialog.show();

        final Window w = dialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setDimAmount(0.75f);

            int sidePadding = dpToPx(activity, 28);
            int maxWidth = dpToPx(activity, 460);
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = Math.min(screenWidth - sidePadding, maxWidth);

            w.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    static void loadImage(final Activity activity, final ImageView imageView, final String url) {
        if (imageView == null) return;

        // The tag is set even for an empty URL, so a pending load started earlier for this view no
        // longer matches and its result is dropped.
        final String target = url == null ? "" : url.trim();
        imageView.setTag(target);
        if (target.length() == 0) return;

        // A recycled bitmap is ignored and loaded again.
        Bitmap cached = memoryCache.get(target);
        if (cached != null && !cached.isRecycled()) {
            imageView.setImageBitmap(cached);
            return;
        }

        // The application context is used for the cache dir and falls back to the view's own
        // context when no activity is given.
        final Context appContext = activity != null
                ? activity.getApplicationContext()
                : imageView.getContext().getApplicationContext();

        new AsyncTask<Void, Void, Bitmap>() {
            @Override protected Bitmap doInBackground(Void... params) {
                // diskFile is null when the folder can't be created or hashing fails; the download
                // still runs, but nothing is written to disk.
                File diskFile = cacheFile(appContext, target);
                if (diskFile != null && diskFile.isFile() && diskFile.length() > 0L) {
                    Bitmap diskBitmap = decodeFile(diskFile);
                    if (diskBitmap != null) {
                        memoryCache.put(target, diskBitmap);
                        return diskBitmap;
                    }
                    // A file that exists but won't decode is deleted, so the next request
                    // downloads again.
                    diskFile.delete();
                }

                HttpURLConnection conn = null;
                try {
                    conn = HttpFetcher.fetchWithRedirects(target);

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    InputStream is = conn.getInputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = is.read(buffer)) != -1) {
                            // Checked before writing: with 8,388,000 bytes held, a further
                            // 8192-byte read exceeds 8,388,608 and returns null, and the finally
                            // blocks still close the stream and disconnect.
                            if (output.size() + read > MAX_DOWNLOAD_BYTES) return null;
                            output.write(buffer, 0, read);
                        }
                    } finally {
                        is.close();
                    }

                    byte[] imageBytes = output.toByteArray();
                    Bitmap b = decodeBytes(imageBytes);

                    if (b != null) {
                        memoryCache.put(target, b);
                        // The raw downloaded bytes are stored, so a later disk hit decodes them
                        // with the same sampling.
                        if (diskFile != null) writeFileAtomic(diskFile, imageBytes);
                        trimCache(appContext, DISK_CACHE_BYTES);
                    }

                    return b;
                } catch (Exception ignored) {
                } finally {
                    if (conn != null) conn.disconnect();
                }
                return null;
            }

            @Override protected void onPostExecute(Bitmap bitmap) {
                // Runs on the UI thread and applies the bitmap only if the tag still equals this
                // task's URL.
                Object currentTag = imageView.getTag();
                if (bitmap != null && currentTag != null && target.equals(currentTag.toString())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Recolours the view's existing GradientDrawable; any other background is left alone. mutate()
     * gives this view its own drawable state, so views sharing the drawable are untouched. One
     * colour fills solid, more form a gradient. A strokeColor of 0 means no stroke, and the width
     * is 1 dp rounded, at least 1 px: density 2.625 gives 3.
     */
    static void applyGradient(View view, int[] colors, int strokeColor) {
        if (view == null || colors == null || colors.length == 0) return;

        android.graphics.drawable.Drawable background = view.getBackground();
        if (!(background instanceof GradientDrawable)) return;

        GradientDrawable drawable = (GradientDrawable) background.mutate();
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setColors(colors);
        }
        if (strokeColor != 0) {
            int strokeWidth = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
            drawable.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(drawable);
    }

    /**
     * Passes the activity only when the view's context is one; otherwise loadImage uses the view's
     * context itself.
     */
    static void loadImageForView(ImageView imageView, String url) {
        Context context = imageView == null ? null : imageView.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        loadImage(activity, imageView, url);
    }

    // Doubles the sample size until both sides fit within 1200 px.
    private static int sampleSize(int width, int height) {
        // Example: 4000×3000 tries 1, 2 and then 4, where 1000×750 fits, so the result is 4; a
        // non-positive size from a failed bounds pass keeps 1.
        int sample = 1;
        if (width > 0 && height > 0) {
            while (width / sample > 1200 || height / sample > 1200) {
                sample *= 2;
            }
        }
        return sample;
    }

    /**
     * The first pass reads only the dimensions and the second decodes with a power-of-two sample.
     * Throwable is caught, so an OutOfMemoryError becomes null.
     */
    private static Bitmap decodeFile(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Same two-pass decode as decodeFile, reading from the downloaded byte array.
     */
    private static Bitmap decodeBytes(byte[] data) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * The folder name and file suffix come from StringDecoder; returns null if the folder can't be
     * made or hashing throws.
     */
    private static File cacheFile(Context context, String url) {
        try {
            File folder = new File(context.getCacheDir(), StringDecoder.decode(""));
            if (!folder.isDirectory() && !folder.mkdirs()) return null;
            return new File(folder, hexDigest(url) + StringDecoder.decode(""));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Sums the sizes of every entry in the folder and, when over the limit, deletes the
     * oldest-modified entries first until the total fits. Example: 70 MiB against 64 MiB deletes
     * old files until at least 6 MiB is gone. Only files actually deleted are subtracted.
     */
    private static void trimCache(Context context, long maxBytes) {
        try {
            File folder = new File(context.getCacheDir(), StringDecoder.decode(""));
            File[] files = folder.listFiles();
            if (files == null) return;

            long total = 0L;
            for (File file : files) total += file.length();
            if (total <= maxBytes) return;

            Arrays.sort(files, new Comparator<File>() {
                @Override public int compare(File a, File b) {
                    if (a.lastModified() < b.lastModified()) return -1;
                    if (a.lastModified() == b.lastModified()) return 0;
                    return 1;
                }
            });

            for (File file : files) {
                if (total <= maxBytes) break;
                long len = file.length();
                if (file.delete()) total -= len;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes a sibling temp file, syncs it to storage and renames it onto the target, so
     * decodeFile does not meet a half-written file at the target path. If the rename fails, the
     * temp file is removed and the image is simply downloaded again later.
     */
    private static void writeFileAtomic(File target, byte[] data) {
        File tmp = new File(target.getParentFile(), target.getName() + StringDecoder.decode(""));
        try {
            FileOutputStream output = new FileOutputStream(tmp);
            try {
                output.write(data);
                output.getFD().sync();
            } finally {
                output.close();
            }
            if (target.exists()) target.delete();
            if (!tmp.renameTo(target)) tmp.delete();
        } catch (Throwable ignored) {
            tmp.delete();
        }
    }
}
