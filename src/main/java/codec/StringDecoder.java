package codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class StringDecoder {

    /**
     * Decodes a Base64 string and XORs it with "UTF-8" as the key.
     */
    public static String decode(String code) {
        return new StringDecoder().decodeWith(code, "UTF-8");
    }

    /**
     * XORs the bytes in place with the key's characters, repeating the key as needed.
     */
    private static byte[] xorBytes(byte[] bytes, String key) {
        for (int i = 0, keyIndex = 0, keyLength = key.length(), l = bytes.length; i < l; i++, keyIndex++) {
            // Wrapping the index repeats the key. An empty key throws at charAt once there is any
            // byte.
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }
            // The compound XOR narrows each key char back to a byte, so only its low 8 bits apply.
            bytes[i] ^= key.charAt(keyIndex);
        }

        return bytes;
    }

    /**
     * Decodes a Base64 string, XORs it with the given key and reads the result as UTF-8.
     */
    public String decodeWith(String code, String key) {
        String finalString;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is not caught here.
            finalString = new String(xorBytes(Base64.decode(code, Base64.NO_WRAP), key), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            finalString = new String(xorBytes(Base64.decode(code, Base64.NO_WRAP), key));
        }

        return finalString;
    }
}
