/*
 * Holds one installable item as seven trimmed strings read from shared preferences under decoded
 * keys, plus variants that fill gaps or swap the archive. Every path goes through the constructor
 * and so through trimOrEmpty, which means no field is ever null. loadPartial and loadDefault both
 * start from loadFrom and rebuild the result, and copyCore turns an item into its restore form.
 */
package com.velvinor.maximus;

import android.content.SharedPreferences;

import codec.StringDecoder;

/**
 * The item chosen for install, as the screens save it: a skin, a recall or a map.
 */
public final class CardDetails {

    public final String id;
    public final String name;
    // Title shown after the name
    public final String title;
    // Archive to install
    public final String archiveUrl;
    // Image of the item
    public final String imageUrl;
    // Second image, used when the item has none of its own
    public final String fallbackImageUrl;
    // Archive of the original, installed to restore it
    public final String originalArchiveUrl;

    /**
     * Null inputs become empty strings and other inputs lose surrounding whitespace, so " Red " is
     * stored as "Red".
     */
    public CardDetails(String id, String name, String title, String archiveUrl, String imageUrl, String fallbackImageUrl, String originalArchiveUrl) {
        this.id = trimOrEmpty(id);
        this.name = trimOrEmpty(name);
        this.title = trimOrEmpty(title);
        this.archiveUrl = trimOrEmpty(archiveUrl);
        this.imageUrl = trimOrEmpty(imageUrl);
        this.fallbackImageUrl = trimOrEmpty(fallbackImageUrl);
        this.originalArchiveUrl = trimOrEmpty(originalArchiveUrl);
    }

    /**
     * Reads the seven values in constructor order. A missing key yields an empty string, so an
     * empty store gives an item whose fields are all empty.
     */
    public static CardDetails loadFrom(SharedPreferences prefs) {
        return new CardDetails(
                prefs.getString(StringDecoder.decode(""), ""),
                prefs.getString(StringDecoder.decode(""), ""),
                prefs.getString(StringDecoder.decode(""), ""),
                prefs.getString(StringDecoder.decode(""), ""),
                prefs.getString(StringDecoder.decode(""), ""),
                prefs.getString(StringDecoder.decode(""), ""),
                prefs.getString(StringDecoder.decode(""), ""));
    }

    // Without the second image, which a skin does not carry
    public static CardDetails loadPartial(SharedPreferences prefs) {
        CardDetails details = loadFrom(prefs);
        return new CardDetails(details.id, details.name, details.title, details.archiveUrl, details.imageUrl, "", details.originalArchiveUrl);
    }

    // An empty title falls back to the name, an empty image to the second image
    public static CardDetails loadDefault(SharedPreferences prefs) {
        // For example, a title of "" and a name of "Red" give the title "Red". The fallback image
        // field itself is kept unchanged.
        CardDetails details = loadFrom(prefs);
        return new CardDetails(details.id, details.name,
                details.title.length() == 0 ? details.name : details.title,
                details.archiveUrl,
                details.imageUrl.length() == 0 ? details.fallbackImageUrl : details.imageUrl,
                details.fallbackImageUrl, details.originalArchiveUrl);
    }

    // The same item with the original's archive in place of its own
    public CardDetails copyCore() {
        // The original archive moves into archiveUrl and originalArchiveUrl is emptied, so calling
        // copyCore twice gives an item with no archive at all.
        return new CardDetails(id, name, title, originalArchiveUrl, imageUrl, fallbackImageUrl, "");
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
