/*
 * Callback for a request for the locally kept transaction history: a list of records on success,
 * or an error code and message.
 */
package com.meldelix.sdk.economy.listener;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.model.TransactionRecord;

import java.util.List;

/**
 * Receives the transactions kept on the device.
 */
public interface TransactionHistoryListener {

	public void onSuccess(List<TransactionRecord> transactionRecords);

	public void onError(EconomyErrorCode errorCode, String errorMessage);
}
