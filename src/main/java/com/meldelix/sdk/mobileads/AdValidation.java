/*
 * Carries a validation result that counts as valid exactly when no FailureCause has been set, with
 * errorMessage as optional detail.
 */
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;

// Public util class
public class AdValidation  {
	public FailureCause failureCause = null;
	public String errorMessage = null;
	
	public boolean isValid() {
		return failureCause == null;
	}
}
