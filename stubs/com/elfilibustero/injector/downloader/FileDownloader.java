// Replacement for the injector library (com.elfilibustero.injector), written from its callers in InjectionDialog.
package com.elfilibustero.injector.downloader;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

// Downloads a file, on a thread of its own, into the app's external files folder
public class FileDownloader {

    public interface DownloadCallback {
        void onProgress(int progress);

        void onComplete(List<String> files);

        void onError(String message);
    }

    private final Context context;
    private String directory;

    public FileDownloader(Context context) {
        this.context = context;
    }

    public FileDownloader setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public void download(final String url, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onComplete(Collections.singletonList(fetch(url, callback).getPath()));
                } catch (Exception e) {
                    callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        }).start();
    }

    private File fetch(String url, DownloadCallback callback) throws IOException {
        File folder = context.getExternalFilesDir(directory);
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            throw new IOException("No folder to download into");
        }
        File target = new File(folder, URLUtil.guessFileName(url, null, null));
        File partial = new File(folder, target.getName() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int reported = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != reported) {
                        reported = progress;
                        callback.onProgress(progress);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        if (target.exists()) target.delete();
        if (!partial.renameTo(target)) {
            throw new IOException("Cannot save " + target.getName());
        }
        callback.onProgress(100);
        return target;
    }
}
