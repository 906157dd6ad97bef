/*
 * Small static helpers: an MD5 hex digest, a URL host lookup that falls back to "unknown", and a
 * string-resource lookup by name with a default.
 */
package com.meldelix.gamelist;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MiscUtils {

    public static String md5Hex(byte[] bytes) {
        String result = "";
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; ++i) {
                // Masking with 0xFF keeps a negative byte from sign-extending, so -1 becomes "ff";
                // the 16 digest bytes give 32 lowercase hex chars.
                sb.append(String.format("%02x", digest[i] & 0xFF));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException x) {
            // An empty string means MD5 is unavailable.
            result = "";
        }

        return result;
    }

    public static String getHostOrUnknown(String url) {
        String host = "unknown";
        try {
            host = (new URL(url)).getHost();
        } catch (MalformedURLException x) {
            // fall through
        }

        return host;
    }

    public static String getStringResource(Context context, String key, String defaultValue) {
        String string = defaultValue;
        // getIdentifier returns 0 when the app package has no string of that name, so the default
        // is kept.
        int resourceId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (resourceId > 0) {
            string = context.getResources().getString(resourceId);
        }
        return string;
    }

}
