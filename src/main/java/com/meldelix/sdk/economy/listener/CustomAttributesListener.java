package com.meldelix.sdk.economy.listener;

import com.meldelix.sdk.economy.EconomyErrorCode;

import java.util.Map;

/**
 * Receives the player's custom attributes, by blob key (namespace) and attribute name.
 */
public interface CustomAttributesListener {

	public void onSuccess(Map<String, Map<String, String>> customAttributes);

	public void onError(EconomyErrorCode errorCode, String errorMessage);
}
