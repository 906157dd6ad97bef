package com.meldelix.sdk.economy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 dates as the economy server writes them, in UTC: "2014-05-01T12:30:00Z".
 */
public class DateUtils {

	private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final String[] ACCEPTED = {
		"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
	};

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	/**
	 * @return The date in UTC to the second, or null for a null date
	 */
	public static String dateToISO8601(Date date) {
		if (date == null) {
			return null;
		}
		return format(ISO8601).format(date);
	}

	/**
	 * Reads the forms above, with or without milliseconds, "Z" or a numeric offset.
	 *
	 * @return The date, or null if the text is null or not such a date
	 */
	public static Date dateFromISO8601(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		for (String pattern : ACCEPTED) {
			try {
				return format(pattern).parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	public static String currentDateStringInISO8601() {
		return dateToISO8601(new Date());
	}
}
