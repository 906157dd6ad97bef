package com.meldelix.sdk.economy.util;

/**
 * Null-safe equality.
 */
public class EqualsUtils {

	/**
	 * @return True if both are null or a.equals(b)
	 */
	public static boolean areEqual(Object a, Object b) {
		return (a == null) ? (b == null) : a.equals(b);
	}
}
