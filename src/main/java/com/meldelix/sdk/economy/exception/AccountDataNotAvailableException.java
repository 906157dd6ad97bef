package com.meldelix.sdk.economy.exception;

/**
 * Thrown when account data is asked for before startup has synced the account.
 */
public class AccountDataNotAvailableException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AccountDataNotAvailableException() {
		super("Account data not available: the economy has not started");
	}
}
