/*
 * Callbacks that EconomyController relays from the economy SDK. onPurchaseHandled fires in both
 * handlePurchase and onPurchaseFinished, and onError comes only through notifyError.
 */
package com.meldelix.gamelist;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;

public interface EconomyEventListener {

    public void onStarted();
    public void onError(EconomyErrorCode code, String message);
    public void onPurchase(RealMoneyPurchase realMoneyPurchase);
    public void onTransaction(TransactionRecord transactionRecord);
    public void onTransactionError(TransactionRecord transactionRecord, EconomyErrorCode code, String message);
    public void onSync(boolean success);
    public void onPurchaseHandled();
}
