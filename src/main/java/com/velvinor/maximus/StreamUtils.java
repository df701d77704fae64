/*
 * Copies every byte from the input to the output in 8 KiB chunks until end of stream, then
 * flushes; neither stream is closed.
 */
package com.velvinor.maximus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        outputStream.flush();
    }
}
