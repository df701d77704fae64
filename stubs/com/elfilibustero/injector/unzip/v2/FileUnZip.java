// Replacement for the injector library (com.elfilibustero.injector), written from its callers in InjectionDialog.
package com.elfilibustero.injector.unzip.v2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Writes the zip's files straight into the destination folder
public class FileUnZip extends UnZip {

    public FileUnZip(Context context, String zipPath, String destination) {
        super(context, zipPath, destination);
    }

    @Override
    protected OutputStream openOutput(String entryName) throws IOException {
        File file = new File(destination, entryName);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        return new FileOutputStream(file);
    }
}
