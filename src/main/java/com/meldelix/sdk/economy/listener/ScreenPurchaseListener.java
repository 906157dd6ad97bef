package com.meldelix.sdk.economy.listener;

import com.meldelix.sdk.economy.EconomyErrorCode;

/**
 * Receives the server's screening of a real money purchase.
 */
public interface ScreenPurchaseListener {

	/**
	 * @param rejected True if the server rejects the purchase
	 */
	public void onSuccess(boolean rejected);

	public void onError(EconomyErrorCode errorCode, String errorMessage);
}
