package com.meldelix.sdk.economy.util;

/**
 * Hash code and hex helpers.
 */
public class HashCodeUtils {

	private static final int PRIME = 37;
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Folds the object's hash into the seed; a null object adds 0.
	 */
	public static int hash(int seed, Object object) {
		return PRIME * seed + (object == null ? 0 : object.hashCode());
	}

	/**
	 * @return The bytes as lower-case hex, two digits each
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i] & 0xFF;
			chars[i * 2] = HEX[v >>> 4];
			chars[i * 2 + 1] = HEX[v & 0x0F];
		}
		return new String(chars);
	}
}
