package com.meldelix.gamelist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the server writes them: ISO 8601 in UTC ("2014-05-01T12:00:00Z", also with
 * milliseconds, an offset, or a space instead of the T) or seconds since 1970.
 */
public final class DateUtil {

    private static final String[] PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
    };

    private DateUtil() {
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /** The date, or null for null, empty or unreadable text. */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.length() == 0) {
            return null;
        }
        if (value.matches("-?\\d+")) {
            return new Date(Long.parseLong(value) * 1000L);
        }
        // SimpleDateFormat's Z wants +0000, so Z and +00:00 are rewritten to that form.
        String normalized = value.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String pattern : PATTERNS) {
            try {
                return utcFormat(pattern).parse(normalized);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The date in the form parse reads, in UTC; null for null. */
    public static String format(Date date) {
        return date == null ? null : utcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    public static Date fromMillis(long millis) {
        return new Date(millis);
    }
}
