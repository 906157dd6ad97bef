package com.meldelix.sdk.economy.listener;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.model.TransactionRecord;

/**
 * Receives the transaction a coupon was redeemed for.
 */
public interface ApplyCouponListener {

	public void onSuccess(TransactionRecord transactionRecord);

	public void onError(EconomyErrorCode errorCode, String errorMessage);
}
