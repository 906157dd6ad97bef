package com.meldelix.sdk.economy;

/**
 * Error codes passed to the economy listeners.
 */
public enum EconomyErrorCode {
	/** The coupon was already redeemed by this player, or has no uses left. */
	AlreadyUsedCouponCodeError,
	/** The server could not apply the incentive. */
	ApplyIncentiveError,
	/** The store's billing service is not available. */
	BillingNotSupported,
	/** The call was made with missing or wrong parameters. */
	DeveloperError,
	/** Purchases could not be restored. */
	FailedToRestore,
	/** The player does not hold enough currency. */
	InsufficientCurrency,
	/** The player does not hold enough goods. */
	InsufficientGoods,
	/** The coupon code is not known. */
	InvalidCouponCodeError,
	/** The store does not know the item's SKU. */
	InvalidItemSKU,
	/** The server does not accept the checkpoint to revert to; local data was cleared. */
	InvalidRevertCheckpointError,
	/** The local databases could not be read. */
	LocalStorageAccessError,
	/** The local databases could not be opened at startup. */
	LocalStorageStartupError,
	/** A response could not be parsed. */
	ParseError,
	/** The server could not prepare the incentive. */
	PrepareIncentiveError,
	/** The server's screening rejected the purchase. */
	PurchaseRejected,
	/** The server could not be reached or answered with an error. */
	ServerCommunicationError,
	/** The server rejected the request. */
	ServerRejectedRequest,
	/** Any other error. */
	UnknownError
}
