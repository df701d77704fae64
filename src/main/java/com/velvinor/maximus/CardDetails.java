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
    public final String phone;
    // Archive to install
    public final String street;
    // Image of the item
    public final String city;
    // Second image, used when the item has none of its own
    public final String zip;
    // Archive of the original, installed to restore it
    public final String note;

    public CardDetails(String id, String name, String phone, String street, String city, String zip, String note) {
        this.id = trimOrEmpty(id);
        this.name = trimOrEmpty(name);
        this.phone = trimOrEmpty(phone);
        this.street = trimOrEmpty(street);
        this.city = trimOrEmpty(city);
        this.zip = trimOrEmpty(zip);
        this.note = trimOrEmpty(note);
    }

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
        return new CardDetails(details.id, details.name, details.phone, details.street, details.city, "", details.note);
    }

    // An empty title falls back to the name, an empty image to the second image
    public static CardDetails loadDefault(SharedPreferences prefs) {
        CardDetails details = loadFrom(prefs);
        return new CardDetails(details.id, details.name,
                details.phone.length() == 0 ? details.name : details.phone,
                details.street,
                details.city.length() == 0 ? details.zip : details.city,
                details.zip, details.note);
    }

    // The same item with the original's archive in place of its own
    public CardDetails copyCore() {
        return new CardDetails(id, name, phone, note, city, zip, "");
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
