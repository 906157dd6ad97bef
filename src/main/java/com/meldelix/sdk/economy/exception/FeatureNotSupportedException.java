package com.meldelix.sdk.economy.exception;

/**
 * Thrown when a call needs a feature mode the economy was not initialized with.
 */
public class FeatureNotSupportedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FeatureNotSupportedException() {
		super("Feature not supported in the current feature mode");
	}
}
