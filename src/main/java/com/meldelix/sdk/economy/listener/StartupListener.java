package com.meldelix.sdk.economy.listener;

import com.meldelix.sdk.economy.EconomyErrorCode;

/**
 * Told once whether the request succeeded.
 */
public interface StartupListener {

	public void onSuccess();

	public void onError(EconomyErrorCode errorCode, String errorMessage);
}
