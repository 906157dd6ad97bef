package com.meldelix.sdk;

/**
 * An error of an SDK task: the domain it came from, a code and a message. For the HTTP domain the
 * code is the HTTP status (or 1 when the request failed before a status was read).
 */
public class MeldelixError {

	/**
	 * Where an error came from: the SDK itself, the HTTP transport, the API's response, or a
	 * plugin's handling of a response.
	 */
	public enum Domain {
		INTERNAL,
		HTTP,
		API,
		PLUGIN
	}

	private final Domain mDomain;
	private final int mCode;
	private final String mMessage;

	public MeldelixError(Domain domain, int code, String message) {
		mDomain = domain;
		mCode = code;
		mMessage = message;
	}

	public Domain getDomain() {
		return mDomain;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "MeldelixError: domain=" + mDomain + ", code=" + mCode + ", message=\"" + mMessage + "\"";
	}
}
