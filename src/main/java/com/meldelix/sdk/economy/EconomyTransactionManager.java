package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EconomyTransactionManager keeps track of ongoing and incurred transactions. A single instance of this class
 * is shared through {@link #getInstance()}.
 */
public class EconomyTransactionManager {
  private static final String LOG_TAG = "EconomyTransactionManager";

  private static EconomyTransactionManager mInstance = null;

  /**
   * Guards both maps. Package code reading or changing mIncurredTransactionRecords should hold
   * this lock too.
   */
  final Object mLock = new Object();
  /**
   * Transactions that have been started and not yet incurred or committed, keyed by transaction
   * identifier.
   */
  private final Map<String, EconomyTransaction> mOngoingTransactions = new HashMap<String, EconomyTransaction>();
  /**
   * Records incurred but not yet sent, keyed by transaction identifier and loaded from
   * LocalStorage by start().
   */
  final Map<String, TransactionRecord> mIncurredTransactionRecords = new HashMap<String, TransactionRecord>();

  private EconomyTransactionManager() {
  }

  /**
   * Static method to retrieve the singleton instance of EconomyTransactionManager. If the instance
   * isn't available, it will get instantiated.
   *
   * @return singleton instance of EconomyTransactionManager
   */
  public static synchronized EconomyTransactionManager getInstance() {
    if (mInstance == null) {
      mInstance = new EconomyTransactionManager();
    }
    return mInstance;
  }

  /**
   * Clears all current ongoing and incurred transaction records.
   */
  public void clear() {
    // Clears memory only; persisted records in LocalStorage are left as they are.
    synchronized (mLock) {
      EconomyLog.w(LOG_TAG, "Transaction Manager clear");
      mOngoingTransactions.clear();
      mIncurredTransactionRecords.clear();
    }
  }

  /**
   * start loads any prior incurred but not committed transactions
   */
  public void start() {
    synchronized (mLock) {
      // Storage is read only when no incurred records are in memory, so records added since the
      // last load are never overwritten. After clear(), which leaves LocalStorage untouched, a
      // call here reloads stored INCURRED records.
      if (mIncurredTransactionRecords.size() == 0) {
        for (TransactionRecord record : LocalStorage.getInstance().getAllTransactionRecords(TransactionRecord.Status.INCURRED)) {
          mIncurredTransactionRecords.put(record.getTransactionIdentifier(), record);
        }
      }
    }
  }

  /**
   * Purchases virtual items with the price for the currency code provided.
   *
   * @param itemDefinition   The item to purchase.
   * @param currencyCode     The currency to use for the purchase.
   * @param itemCount        The number of items to buy.
   *
   * @return the transactionId of the purchase
   */
  public String purchaseVirtual(Item itemDefinition, String currencyCode, int itemCount, int track, int checkpoint) {
    // All entry points reject a count of zero or less before any transaction is created.
    if (itemCount <= 0) {
      throw new IllegalArgumentException("quantity must be greater than zero");
    }
    if (itemDefinition.getStereotype() != Item.Stereotype.PURCHASABLE && itemDefinition.getStereotype() != Item.Stereotype.SUBSCRIPTION) {
      throw new IllegalArgumentException("item's stereotype must be purchasable or subscription");
    }
    // Free items need no currency validation, but getVirtualPrice below is still called with
    // currencyCode.
    if (!itemDefinition.isFree()) {
      EconomyTransaction.validateCurrencyCode(currencyCode);
    }

    EconomyTransaction transaction = new EconomyTransaction();
    synchronized (mLock) {
      // The transaction is registered before createVirtualTransaction runs, so if that call
      // throws, the entry stays in the ongoing map under an id the caller never receives.
      mOngoingTransactions.put(transaction.getTransactionIdentifier(), transaction);
    }
    transaction.createVirtualTransaction(itemDefinition, itemDefinition.getVirtualPrice(currencyCode), itemCount, track, checkpoint);
    return transaction.getTransactionIdentifier();
  }

  /**
   * Grants a virtual reward to the host.
   *
   * @param itemDefinition  The reward item.
   * @param itemCount       The number of items to grant.
   *
   * @return the transactionId of the reward
   */
  public String rewardVirtual(Item itemDefinition, int itemCount, int track, int checkpoint) {
    if (itemCount <= 0) {
      throw new IllegalArgumentException("quantity must be greater than zero");
    }
    if (itemDefinition.getStereotype() != Item.Stereotype.REWARD) {
      throw new IllegalArgumentException("item's stereotype must be reward");
    }
    EconomyTransaction transaction = new EconomyTransaction();
    synchronized (mLock) {
      // Rewards carry no price, so null is passed as the price; spend and exchange below do the
      // same.
      mOngoingTransactions.put(transaction.getTransactionIdentifier(), transaction);
    }
    transaction.createVirtualTransaction(itemDefinition, null, itemCount, track, checkpoint);
    return transaction.getTransactionIdentifier();
  }

  /**
   * Spends a virtual item.
   *
   * @param itemDefinition  The item to spend.
   * @param itemCount       The number of items to spend.
   *
   * @return the transactionId of the spent item
   */
  public String spendVirtual(Item itemDefinition, int itemCount, int track, int checkpoint) {
    if (itemCount <= 0) {
      throw new IllegalArgumentException("quantity must be greater than zero");
    }
    if (itemDefinition.getStereotype() != Item.Stereotype.SPEND) {
      throw new IllegalArgumentException("item's stereotype must be spend");
    }

    EconomyTransaction transaction = new EconomyTransaction();
    synchronized (mLock) {
      mOngoingTransactions.put(transaction.getTransactionIdentifier(), transaction);
    }
    transaction.createVirtualTransaction(itemDefinition, null, itemCount, track, checkpoint);
    return transaction.getTransactionIdentifier();
  }

  /**
   * Exchanges a virtual item.
   *
   * @param itemDefinition        The item to exchange.
   * @param itemCount             The number of items to exchange.
   *
   * @return the transactionId of the exchange
   */
  public String exchangeVirtual(Item itemDefinition, int itemCount, int track, int checkpoint) {
    if (itemCount <= 0) {
      throw new IllegalArgumentException("quantity must be greater than zero");
    }
    if (itemDefinition.getStereotype() != Item.Stereotype.EXCHANGE) {
      throw new IllegalArgumentException("item's stereotype must be exchange");
    }

    EconomyTransaction transaction = new EconomyTransaction();
    synchronized (mLock) {
      mOngoingTransactions.put(transaction.getTransactionIdentifier(), transaction);
    }
    transaction.createVirtualTransaction(itemDefinition, null, itemCount, track, checkpoint);
    return transaction.getTransactionIdentifier();
  }

  /**
   * Purchases a virtual item as a gift.
   *
   * @param itemDefinition    The item to be gifted
   * @param currencyCode      The currency to use for the purchase
   * @param itemCount         The number of items to buy
   *
   * @return the transactionId of the gift purchase
   */
  public String purchaseVirtualGift(Item itemDefinition, String currencyCode, int itemCount, int track, int checkpoint, Economy.Snid to, String message) {
    if (itemCount <= 0) {
      throw new IllegalArgumentException("quantity must be greater than zero");
    }
    // Unlike purchaseVirtual, the currency is validated even for free items, and the stereotype is
    // not checked.
    EconomyTransaction.validateCurrencyCode(currencyCode);


    EconomyTransaction transaction = new EconomyTransaction();

    Price price = itemDefinition.getVirtualPrice(currencyCode);
    synchronized (mLock) {
      mOngoingTransactions.put(transaction.getTransactionIdentifier(), transaction);
    }
    transaction.purchaseVirtualGift(itemDefinition, price, itemCount, track, checkpoint, to, message);
    return transaction.getTransactionIdentifier();
  }

  /**
   * Check if the host has enough balance for the given item
   *
   * @param itemDefinition          the item to check the price of
   * @param currencyCode            the currency being checked
   * @param itemCount               the number of items being checked
   *
   * @return true if the user has a sufficient balance, false if they don't
   */
  public boolean checkBalance(Item itemDefinition, String currencyCode, int itemCount) throws IllegalArgumentException {
    if (itemCount <= 0) {
      throw new IllegalArgumentException("quantity must be greater than zero");
    }

    // A null currency is accepted only for reward items, free purchasable or subscription items,
    // and spend or exchange items. Any other stereotype throws.
    if (currencyCode == null) {
      // Rewards and free purchasable items need no currency, so their balance is always sufficient.
      if (itemDefinition.getStereotype() == Item.Stereotype.REWARD) {
        return true;
      }
      if ((itemDefinition.getStereotype() == Item.Stereotype.PURCHASABLE || itemDefinition.getStereotype() == Item.Stereotype.SUBSCRIPTION) && itemDefinition.isFree()) {
        return true;
      }
      if (itemDefinition.getStereotype() != Item.Stereotype.SPEND && itemDefinition.getStereotype() != Item.Stereotype.EXCHANGE) {
        throw new IllegalArgumentException("Check balance expected an item with stereotype Spend or Exchange");
      }
    } else {
      EconomyTransaction.validateCurrencyCode(currencyCode);
    }

    // A currency code is kept only for purchasable and subscription items; for any other
    // stereotype it is dropped after validation, so no virtual price is looked up.
    if (currencyCode != null) {
      if (!(itemDefinition.getStereotype() == Item.Stereotype.PURCHASABLE || itemDefinition.getStereotype() == Item.Stereotype.SUBSCRIPTION)) {
        currencyCode = null;
      }
    }

    // This transaction is only for the balance check. It is never put in mOngoingTransactions, and
    // track and checkpoint are -1.
    EconomyTransaction transaction = new EconomyTransaction();
    Price price = null;
    if (currencyCode != null) {
      price = itemDefinition.getVirtualPrice(currencyCode);
    }
    transaction.prepareVirtualTransaction(itemDefinition, price, itemCount, -1, -1);
    return transaction.checkBalance();
  }

  /**
   * Start a transfer transaction used for giving goods and currency to other users.
   * @param name used to identify the transaction for tracking purposes.
   * @param sender The sender Snid
   * @param message Message delivered with the gift
   * @return the started transaction
   */
  public EconomyTransaction beginTransferTransaction(String name, int track, int checkpoint, Economy.Snid sender, String message) {
    EconomyTransaction transaction = new EconomyTransaction();
    // Here the transaction is set up before it is registered, so if beginTransaction throws,
    // nothing is added to mOngoingTransactions.
    transaction.beginTransaction(null, name, track, checkpoint, sender, message, true);
    synchronized (mLock) {
      mOngoingTransactions.put(transaction.getTransactionIdentifier(), transaction);
    }
    return transaction;
  }


  /**
   * Start a transaction. The provided name should identify the type of transaction being done such as "redeem code".
   * @param name used to identify the transaction for tracking purposes.
   * @return the started transaction
   */
  public EconomyTransaction beginTransaction(String name, int track, int checkpoint) {
    EconomyTransaction transaction = new EconomyTransaction();
    transaction.beginTransaction(null, name, track, checkpoint, null, null, false);
    synchronized (mLock) {
      mOngoingTransactions.put(transaction.getTransactionIdentifier(), transaction);
    }
    return transaction;
  }

  /**
   * Grant the host the specified virtual currency amount.
   * @param transactionId  the transactionId of the transaction
   * @param currencyCode currency to add to host's current balance
   * @param amount  the amount to add
   */
  public void grantVirtualCurrency(String transactionId, String currencyCode, long amount) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.grantVirtualCurrency(currencyCode, amount);
  }


  /**
   * Reduces the host's balance of the given currency.
   * @param transactionId  the transactionId of the transaction
   * @param currencyCode   the currency that will be used
   * @param amount   the amount to take
   */
  public void reduceVirtualCurrency(String transactionId, String currencyCode, long amount) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.reduceVirtualCurrency(currencyCode, amount);
  }

  /**
   * Transfers the provided currency within the given transaction.
   * @param transactionId  the transactionId of the transaction
   * @param currencyCode   the currency that will be used
   * @param amount   the amount to transfer
   */
  public void transferVirtualCurrency(String transactionId, String currencyCode, long amount) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.transferCurrency(currencyCode, amount);
  }

  /**
   * Grant the host the specified virtual goods amount.
   * @param transactionId  the transactionId of the transaction
   * @param goodsCode the goods code of the goods to add
   * @param amount    the amount to grant the host
   */
  public void grantGood(String transactionId, String goodsCode, int amount) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.grantGood(goodsCode, amount);
  }


  /**
   * Grant the host the specified virtual good for a duration.
   * @param transactionId  the transactionId of the transaction
   * @param itemCode    item code for the good to grant
   * @param quantity    the quantity passed on to the transaction
   */
  public void grantGoodForDuration(String transactionId, String itemCode, int quantity) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.grantGoodForDuration(itemCode, quantity);
  }

  /**
   * Removes a good from the current item quantity the user has.
   * @param transactionId  the transactionId of the transaction
   * @param goodCode  the good code to be removed.
   * @param amount    amount to be removed
   */
  public void removeGood(String transactionId, String goodCode, int amount) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.removeGood(goodCode, amount);
  }

  /**
   * Transfers a good within the given transaction.
   * @param transactionId  the transactionId of the transaction
   */
  public void transferGood(String transactionId, String snid, int goodId) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.transferGood(snid, goodId);
  }

  /**
   * Check that the host has a valid balance for changes
   * @param transactionId the id of the transaction being checked
   * @return true if the user has a sufficient balance, false if they don't
   */
  public boolean checkBalance(String transactionId) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    return transaction.checkBalance();
  }

  /**
   * Commits the transaction.
   * @param transactionId  the transactionId of the transaction to commit
   */
  public void commitTransaction(String transactionId) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.commitTransaction();
  }

  /**
   * Incurs the transaction.
   * @param transactionId  the transactionId of the transaction to incur
   */
  public void incurTransaction(String transactionId) {
    throwIfInvalidId(transactionId);
    EconomyTransaction transaction;
    synchronized (mLock) {
      transaction = mOngoingTransactions.get(transactionId);
    }
    transaction.incurTransaction();
  }


  /**
   * Queues the incurred transactions up to the given checkpoint, ordered by checkpoint, and sends them
   * to the server on a background thread.
   */
  public void commitIncurredTransactions(final int checkpoint, boolean logInitiated) {
    if (logInitiated) {
      EconomyTrackHelper.logVirtualTransactionInitiated(EconomyTrackHelper.VirtualTransactionType.GENERAL);
    }

    // The work runs on a new thread, so this method returns before anything is queued or sent. The
    // tracking event above is logged on the caller's thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        List<TransactionRecord> records = new ArrayList<TransactionRecord>();
        synchronized (mLock) {
          for (TransactionRecord record : mIncurredTransactionRecords.values()) {
            if (record.getCheckpoint() <= checkpoint) {
              records.add(record);
            }
          }
          // Sorts by ascending checkpoint, so records at checkpoints 3, 7 and 5 with checkpoint 5
          // go out as 3 then 5, and 7 stays incurred. The sort is stable, so records with equal
          // checkpoints keep the HashMap's iteration order, which is unspecified.
          Collections.sort(records, new Comparator<TransactionRecord>() {
            public int compare(TransactionRecord lhs, TransactionRecord rhs) {
              int lhsCheckpoint = lhs.getCheckpoint();
              int rhsCheckpoint = rhs.getCheckpoint();
              if (lhsCheckpoint < rhsCheckpoint) {
                return -1;
              } else if (lhsCheckpoint > rhsCheckpoint) {
                return 1;
              } else {
                return 0;
              }
            }
          });

          // Iterates the copied list, not the map, because transactionCommitted removes each
          // record from mIncurredTransactionRecords. mLock is reentrant, so that call takes the
          // lock this thread already holds.
          for (TransactionRecord record : records) {
            record.setStatus(TransactionRecord.Status.PENDING);
            EconomyTransaction.addTransactionToQueue(record);
            transactionCommitted(record.getTransactionIdentifier());
          }
        }
        // Runs outside mLock, after the in-memory records are already queued and removed. Both
        // this update and the send use the same checkpoint bound as the selection above.
        LocalStorage.getInstance().updateIncurredTransactionsStatus(checkpoint);
        EconomyTransaction.sendTransactionsToServer();
      }
    }).start();

  }

  /**
   * Checks to see if a transaction is ongoing and hasn't been committed or incurred yet.
   * @param transactionId  the transactionId of the transaction
   * @return true if the transaction is still ongoing, false otherwise.
   */
  public boolean hasActiveTransaction(String transactionId) {
    // False both for unknown ids and for ids already incurred or committed.
    synchronized (mLock) {
      return mOngoingTransactions.containsKey(transactionId);
    }
  }

  /**
   * Every per-id operation below requires the id to be in mOngoingTransactions. Once it has been
   * incurred or committed, the id is rejected with IllegalArgumentException.
   */
  private void throwIfInvalidId(String transactionId) {
    synchronized (mLock) {
      if (!mOngoingTransactions.containsKey(transactionId)) {
        throw new IllegalArgumentException("No ongoing transaction found with id " + transactionId + ". Did you already commit it?");
      }
    }
  }


  /**
   * Moves a transaction from ongoing to incurred under its same id. An id that is not ongoing is
   * ignored and no record is added.
   */
  void transactionIncurred(String transactionId) {
    synchronized (mLock) {
      EconomyTransaction removedTransaction = mOngoingTransactions.remove(transactionId);

      if (removedTransaction != null) {
        mIncurredTransactionRecords.put(transactionId, removedTransaction.getTransactionRecord());
      }
    }
  }

  /**
   * Drops the id from both maps. It may be in either one, or in neither, so removal is done on
   * both without checks.
   */
  void transactionCommitted(String transactionId) {
    synchronized (mLock) {
      mOngoingTransactions.remove(transactionId);
      mIncurredTransactionRecords.remove(transactionId);
    }
  }

  /**
   * Only incurred records at or below the given checkpoint get the new track, matching the bound
   * used by commitIncurredTransactions.
   */
  void updateIncurredTransactionsTrack(int track, int checkpoint) {
    synchronized (mLock) {
      for (TransactionRecord record : mIncurredTransactionRecords.values()) {
        if (record.getCheckpoint() <= checkpoint) {
          record.setTrack(track);
        }
      }
    }
  }

}
