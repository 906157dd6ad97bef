package com.meldelix.sdk.mobileads;

/**
 * Each constant carries an upper-case code returned by getCause(), which differs from name(), e.g.
 * InvalidData gives "INVALID_DATA".
 */
public enum AdReportService$SelectAdsFailureCause {
	Offline("OFFLINE"),
	Internal("INTERNAL"),
	Http("HTTP"),
	API("API"),
	Plugin("PLUGIN"),
	InvalidData("INVALID_DATA"),
	InvalidRequest("INVALID_REQUEST"),
	Unknown("UNKNOWN");
	
	private AdReportService$SelectAdsFailureCause(String cause) {
		mCause = cause;
	}
	
	String getCause() {
		return mCause;
	}
	
	private String mCause;
}
