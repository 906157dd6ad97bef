package com.meldelix.gamelist;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 as the credentials use it: one line, no line breaks.
 */
public final class Encoding {

    private Encoding() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * @throws IOException when the text is not Base64
     */
    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not Base64: " + e.getMessage());
        }
    }
}
