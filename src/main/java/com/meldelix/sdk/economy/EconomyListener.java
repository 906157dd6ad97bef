package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRestoreList;

/**
 * Receives the events of the economy: real money purchases, restores, syncs and virtual
 * transactions. Given to {@link EconomyManager#initialize}.
 */
public interface EconomyListener {

	/**
	 * A real money purchase was verified by the server. Grant the item, then call
	 * {@link EconomyManager#finishPurchase(RealMoneyPurchase)}.
	 *
	 * @param purchase The verified purchase
	 * @param economyDigest The server's digest of the transaction
	 * @return True if the purchase was handled
	 */
	public boolean handlePurchase(RealMoneyPurchase purchase, String economyDigest);

	public void onPurchaseCancel(String sku);

	public void onPurchaseError(String sku, EconomyErrorCode code, String message);

	public void onPurchaseFinished(RealMoneyPurchase purchase);

	public void onPurchaseSuccessPendingGrant(String sku);

	public void onPurchaseWarning(String sku);

	public void onRestoreNonConsumablePurchasesError(EconomyErrorCode code, String message);

	public void onRestoreNonConsumablePurchasesInitiated();

	/**
	 * The store listed the purchases that can be restored. Listeners that do not restore by list
	 * may leave this as it is.
	 *
	 * @param restoreList The restorable purchases
	 */
	public default void onRestoreNonConsumablePurchasesSuccess(TransactionRestoreList restoreList) {
	}

	public void onSync(boolean fullSync);

	public void onSyncFailed(EconomyErrorCode code, String message);

	public void onTransactionFailed(TransactionRecord record, EconomyErrorCode code, String message);

	public void onTransactionFinished(TransactionRecord record);

	public void onTransactionWarning(TransactionRecord record);
}
