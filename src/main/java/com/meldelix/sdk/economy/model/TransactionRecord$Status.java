package com.meldelix.sdk.economy.model;

/** 
 * The various options for the status of a transaction in the economy,
 * which can be used to an auditor to determine if all values match on 
 * both the local inventory, as well as the remote inventory based off 
 * the checkpoint and track.
 */
public enum TransactionRecord$Status {
	/** Transaction has been created but not sent. */
	PENDING,
	/** The transaction has been processed by the transaction processor. */
	PROCESSED, 
	/** The transaction is finished and the player can no longer affect it. */	
	FINISHED,
	/** The transaction failed and the local state has been restored. */
	FAILED,
	/** The transaction was incurred rather than purchased. */
	INCURRED, 
}
