// Replacement for the injector library (com.elfilibustero.injector), written from its callers in InjectionDialog.
package com.elfilibustero.injector.unzip.v2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Extracts every file of a zip below a destination folder; subclasses open each file for writing
public abstract class UnZip implements Callable<Boolean> {

    public interface ProgressCallback {
        void onProgressUpdate(int progress);
    }

    protected final Context context;
    protected final String zipPath;
    protected final String destination;
    private ProgressCallback progressCallback;

    protected UnZip(Context context, String zipPath, String destination) {
        this.context = context;
        this.zipPath = zipPath;
        this.destination = destination;
    }

    public void addProgressUpdate(ProgressCallback callback) {
        progressCallback = callback;
    }

    protected abstract OutputStream openOutput(String entryName) throws IOException;

    @Override
    public Boolean call() throws Exception {
        try (ZipFile zip = new ZipFile(zipPath)) {
            long total = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                total += Math.max(0, e.nextElement().getSize());
            }
            long done = 0;
            byte[] buffer = new byte[16384];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                if (entry.isDirectory()) continue;
                try (InputStream in = zip.getInputStream(entry); OutputStream out = openOutput(entry.getName())) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        report(total > 0 ? (int) Math.min(99, done * 100 / total) : 0);
                    }
                }
            }
        }
        report(100);
        return Boolean.TRUE;
    }

    private void report(int progress) {
        if (progressCallback != null) progressCallback.onProgressUpdate(progress);
    }
}
