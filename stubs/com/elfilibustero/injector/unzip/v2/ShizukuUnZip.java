// Replacement for the injector library (com.elfilibustero.injector), written from its callers in InjectionDialog.
package com.elfilibustero.injector.unzip.v2;

import android.content.Context;

import com.velvinor.maximus.ShizukuHelper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rikka.shizuku.ShizukuRemoteProcess;

// Writes each file through a shell that Shizuku runs with the shell user's rights
public class ShizukuUnZip extends UnZip {

    public ShizukuUnZip(Context context, String zipPath, String destination) {
        super(context, zipPath, destination);
    }

    @Override
    protected OutputStream openOutput(String entryName) throws IOException {
        final String path = destination + "/" + entryName;
        final ShizukuRemoteProcess process = ShizukuHelper.newShizukuProcess(
                new String[]{"sh", "-c", "mkdir -p \"$(dirname \"$0\")\" && cat > \"$0\"", path}, null, null);
        if (process == null) {
            throw new IOException("Shizuku is not ready");
        }
        return new FilterOutputStream(process.getOutputStream()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                super.close();
                try {
                    if (process.waitFor() != 0) {
                        throw new IOException("Cannot write " + path);
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        };
    }
}
