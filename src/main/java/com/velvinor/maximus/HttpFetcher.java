/*
 * Opens HTTP connections and follows redirects by hand, so each hop is checked again by
 * openSecureUrl: one allowed protocol, a non-empty host and no user info. fetchWithRedirects
 * returns the open connection only on status 200, and the caller must disconnect it.
 */
package com.velvinor.maximus;

import codec.StringDecoder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {

    /**
     * Throws IOException if the protocol differs from the decoded constant (ignoring case), the
     * host is empty, or user info is present.
     */
    public static URL openSecureUrl(String url) throws IOException {
        URL parsed = new URL(url);
        if (!StringDecoder.decode("").equalsIgnoreCase(parsed.getProtocol())
            || parsed.getHost().length() == 0
            || parsed.getUserInfo() != null) {
            throw new IOException(StringDecoder.decode(""));
        }
        return parsed;
    }

    public static HttpURLConnection fetchWithRedirects(String url) throws IOException {
        URL currentUrl = openSecureUrl(url);
        // Nine requests allow up to eight redirects; a ninth redirect exits the loop with an
        // IOException.
        for (int i = 0; i < 9; i++) {
            HttpURLConnection conn = (HttpURLConnection) currentUrl.openConnection();
            // Automatic following is off so that every Location is validated.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));

            int code;
            try {
                code = conn.getResponseCode();
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP ||
                code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                String location = conn.getHeaderField(StringDecoder.decode(""));
                conn.disconnect();
                if (location == null) {
                    throw new IOException(StringDecoder.decode(""));
                }
                // Location is resolved against the current URL, so relative redirects work.
                URL next = new URL(currentUrl, location);
                currentUrl = openSecureUrl(next.toString());
                continue;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new IOException(StringDecoder.decode("") + code);
            }
            return conn;
        }
        throw new IOException(StringDecoder.decode(""));
    }
}
