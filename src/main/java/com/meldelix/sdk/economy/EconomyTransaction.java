package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.Economy.Snid;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord.Type;
import com.meldelix.sdk.economy.model.Currency;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Item.Stereotype;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.model.Purchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRecord.Status;
import com.meldelix.sdk.economy.model.VirtualPurchase;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.remoteservice.RemoteService;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;
import com.meldelix.sdk.economy.util.EconomyTrackHelper.VirtualTransactionType;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of a transaction within the economy system.
 */
public class EconomyTransaction {

    static final String LOG_TAG = EconomyTransaction.class.getSimpleName();

    private static Status mInitialStatus;
    static List<TransactionRecord> mTransactionQueue = new ArrayList<TransactionRecord>();
    static boolean mIsSendingTransaction = false;
    private static boolean mPauseSendingTransactions = false;

    /** A TransactionRecord associated with the current transaction. */
    private TransactionRecord mTransactionRecord;

    /** The client-side generated identifier of this transaction */
    private String mTransactionIdentifier;

    /** Whether or not we're currently hosting a transaction or not */
    private volatile boolean mInTransaction;

    EconomyTransaction() {
        mInTransaction = false;

        // Set a string for the transactionIdentifier
        mTransactionIdentifier = UUID.randomUUID().toString();
    }

    /**
     * Returns the transaction identifier.  Note that this is a client-side generated
     * identifier.
     *
     * @return The transaction identifier.
     */
    public String getTransactionIdentifier() {
        return mTransactionIdentifier;
    }

    /**
     * Returns the transaction record, which contains the info related to the
     * current transaction.
     *
     * @return The transaction record.
     */
    public TransactionRecord getTransactionRecord() {
        return mTransactionRecord;
    }

    /**
     * Grant the player a particular amount of a virtual currency.
     *
     * @param currencyCode     The code of the virtual currency to grant
     * @param amount           The amount of currency to grant.
     */

    public void grantVirtualCurrency(String currencyCode, long amount) {
        if (amount <= 0) {
            throw new IllegalArgumentException("amount must be greater than zero");
        }
        validateCurrencyCode(currencyCode);
        applyAdjustment(new AccountAdjustmentRecord(Type.GRANT_CURRENCY, currencyCode, amount));
    }

    /**
     * Reduce the player's virtual currency by a particular amount.
     *
     * @param currencyCode     The code of that virtual currency to reduce
     * @param amount           The amount of virtual currency to reduce.
     */
    public void reduceVirtualCurrency(String currencyCode, long amount) {
        if (amount <= 0) {
            throw new IllegalArgumentException("amount must be greater than zero");
        }

        if (mTransactionRecord.getReceiverSnid() != null || mTransactionRecord.getReceiverZid() != null) {
            throw new IllegalArgumentException("attempting to reduce virtual currency on a transfer transaction");
        }
        validateCurrencyCode(currencyCode);
        applyAdjustment(new AccountAdjustmentRecord(Type.REDUCE_CURRENCY, currencyCode, amount));
    }

    /**
     * Grant the player an instance of a particular good.
     *
     * @param goodCode     The code of the good to grant
     * @param quantity     The quantity of good to grant.
     */

    public void grantGood(String goodCode, int quantity) {
        if (quantity <= 0) {
            throw new IllegalArgumentException("quantity must be greater than zero");
        }
        // TODO: Validate good code
        applyAdjustment(new AccountAdjustmentRecord(Type.GRANT_GOOD, goodCode, quantity));
    }

    /**
     * Transfer virtual currency to the the gift's receiver.
     *
     * @param currencyCode     The code of that virtual currency to transfer.
     * @param amount           The amount of virtual currency to transfer.
     */
    public void transferCurrency(String currencyCode, long amount) {
        if (!mTransactionRecord.isTransfer()) {
            throw new IllegalStateException("Cannot call transfer method on non-transfer transaction");
        }
        // TODO: Validate currency code and amount
        applyAdjustment(new AccountAdjustmentRecord(Type.GRANT_CURRENCY, currencyCode, amount));
    }

    /**
     * Transfer a particular good to the gift's receiver.
     *
     * @param goodCode     The code of the good to transfer.
     * @param quantity     The quantity of good to transfer.
     */
    public void transferGood(String goodCode, int quantity) {
        if (!mTransactionRecord.isTransfer()) {
            throw new IllegalStateException("Cannot call transfer method on non-transfer transaction");
        }

        applyAdjustment(new AccountAdjustmentRecord(Type.GRANT_GOOD, goodCode, quantity));
    }

    /**
     * Grant the player an instance of a particular durable good which will last
     * for the specified duration (in seconds).  This can only be used
     * to grant durable goods.
     *
     * @param goodCode     The code of the good to grant
     * @param duration     The duration of the grant in seconds
     */
    public void grantGoodForDuration(String goodCode, int duration) {
        if (duration != 0) {
            if (LocalStorage.getInstance().getInMemoryCache().getGood(goodCode) != null &&
                    !LocalStorage.getInstance().getInMemoryCache().getGood(goodCode).isDurable()) {
                throw new IllegalArgumentException("duration can only be set for durable goods");
            }
        }
        applyAdjustment(new AccountAdjustmentRecord(Type.GRANT_GOOD, goodCode, 1L, duration));
    }

    /**
     * Remove a particular good from the player's inventory.
     *
     * @param goodCode     The code of the good to remove
     * @param quantity     The quantity of the good to remove.
     */
    public void removeGood(String goodCode, int quantity) {
        if (quantity <= 0) {
            throw new IllegalArgumentException("quantity must be greater than zero");
        }

        if (mTransactionRecord.getReceiverSnid() != null || mTransactionRecord.getReceiverZid() != null) {
            throw new IllegalArgumentException("attempting to remove good on a transfer transaction");
        }
        // TODO: Validate good code
        applyAdjustment(new AccountAdjustmentRecord(Type.REMOVE_GOOD, goodCode, quantity));
    }

    /**
     * Queue a set of adjustment records for the transaction.  The
     * adjustments will not have their full effect until
     * the transaction is finalized (via incurTransaction()).
     *
     * @param adjustments    A list of adjustment records to queue in this transaction.
     */
    public void applyAdjustmentRecords(List<AccountAdjustmentRecord> adjustments) {
        for (AccountAdjustmentRecord record : adjustments) {
            applyAdjustment(record);
        }
    }

    /**
     * Checks to ensure that the player has enough virtual currency and virtual goods
     * to complete this transaction.
     * @return Whether the player's balance has sufficient funds for the transaction
     */

    public synchronized boolean checkBalance() {
        return (checkBalance(mTransactionRecord) == null);
    }

    /**
     * Commit the current transaction to local storage and send it to the server immediately.
     */

    public synchronized void commitTransaction() {
        this.commitTransaction(true);
    }


    /**
     * Incurs the current transaction and commits the incurred transactions.
     */
    private synchronized void commitTransaction(boolean sendImmediately) {
        incurTransaction();
        EconomyTransactionManager.getInstance().commitIncurredTransactions(mTransactionRecord.getCheckpoint(), sendImmediately);
    }

    /**
     * Applies the adjustments locally and stores the transaction record, without
     * committing it (see {@link #commitTransaction()}).
     */
    public synchronized void incurTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("incurTransaction() called more than once");
        }

        // A transaction without any AccountAdjustmentRecord does nothing.
        final TransactionRecord transactionRecord = mTransactionRecord;
        if (transactionRecord.getAdjustmentRecords().isEmpty()) {
            return;
        } else if (transactionRecord.getAdjustmentRecords().size() > 20) {
            EconomyTrackHelper.logVirtualTransactionTooLarge();
            throw new IllegalStateException("incurTransaction() called with more than 20 adjustments");
        }

        // Check that the player has enough in their balance to complete the transaction
        EconomyErrorCode balanceError = checkBalance(transactionRecord);
        if (balanceError != null) {
            EconomyTrackHelper.logVirtualTransactionInsufficientFunds();
            EconomyManager.getSharedManager().getPrimaryListener().onTransactionFailed(transactionRecord, balanceError, balanceError.name());
            return;
        }

        // Update the local cache with the adjustments
        for (AccountAdjustmentRecord record : transactionRecord.getAdjustmentRecords()) {
            LocalStorage.getInstance().getInMemoryCache().processAccountAdjustmentRecord(record, transactionRecord);
        }

        EconomyTransactionManager.getInstance().transactionIncurred(getTransactionIdentifier());
        // this needs to be done before we write the transaction to local storage, because the digest
        // is part of the transaction record
        transactionRecord.setEconomyDigest(getEconomyDigestForVirtualTransaction(transactionRecord));

        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalStorage.getInstance().addTransactionRecord(transactionRecord);
            }
        }).start();

        mInTransaction = false;
    }

    String createVirtualTransaction(Item item, Price price, int quantity, int checkpoint, int track) {
        if (item.getStereotype() == Stereotype.PURCHASABLE) {
            EconomyTrackHelper.logVirtualTransactionInitiated(VirtualTransactionType.PURCHASE);
        } else if (item.getStereotype() == Stereotype.REWARD) {
            EconomyTrackHelper.logVirtualTransactionInitiated(VirtualTransactionType.REWARD);
        } else if (item.getStereotype() == Stereotype.SPEND) {
            EconomyTrackHelper.logVirtualTransactionInitiated(VirtualTransactionType.SPEND);
        } else if (item.getStereotype() == Stereotype.EXCHANGE) {
            EconomyTrackHelper.logVirtualTransactionInitiated(VirtualTransactionType.EXCHANGE);
        }

        // add all adjustments and save this transaction
        prepareVirtualTransaction(item, price, quantity, checkpoint, track);
        // finalize the transaction (checks balance and notifies listeners)
        if (checkpoint >= 0) {
            incurTransaction();
        } else {
            commitTransaction(false);
        }
        // we don't send this to the server immediately...we will let the manager figure out what to do
        return getTransactionIdentifier();
    }

    void prepareVirtualTransaction(Item item, Price price, int quantity, int checkpoint, int track) {
        // begin the transaction
        beginTransaction(new VirtualPurchase(item, price, quantity), item.getStereotype().toReasonString(), checkpoint, track, null, null, false);

        // add all the adjustments
        for (AccountAdjustmentRecord adjustment : item.getAllAdjustments()) {
            applyAdjustment(new AccountAdjustmentRecord(adjustment.getType(), adjustment.getCode(), adjustment.getAmount() * quantity));
        }

        if (!item.isFree()) {
            applyAdjustment(new AccountAdjustmentRecord(Type.REDUCE_CURRENCY, price.getCurrencyCode(), ((int)item.getVirtualPrice(price.getCurrencyCode()).getPriceAsDouble()) * quantity));
        }
    }

    String purchaseVirtualGift(Item item, Price price, int quantity, int checkpoint, int track, Snid receiverSnid, String receiverZid) {
        EconomyTrackHelper.logVirtualTransactionInitiated(VirtualTransactionType.GIFT);

        prepareVirtualPurchaseGift(item, price, quantity, checkpoint, track, receiverSnid, receiverZid);

        // finalize the transaction (checks balance, notifies listeners)
        if (checkpoint >= 0) {
            incurTransaction();
        } else {
            commitTransaction(false);
        }

        // we don't send this to the server immediately...we will let the manager figure it out
        return getTransactionIdentifier();
    }

    void prepareVirtualPurchaseGift(Item item, Price price, int quantity, int checkpoint, int track, Snid receiverSnid, String receiverZid) {
        // begin the transaction
        beginTransaction(new VirtualPurchase(item, price, quantity), "gift", -1, track, receiverSnid, receiverZid, false);

        if (!item.isFree()) {
            applyAdjustment(new AccountAdjustmentRecord(Type.REDUCE_CURRENCY, price.getCurrencyCode(), ((int)item.getVirtualPrice(price.getCurrencyCode()).getPriceAsDouble()) * quantity));
        }
    }


    public static boolean checkTransactionSignature(String transactionIdentifier, List<AccountAdjustmentRecord> currencyAdjustments, List<AccountAdjustmentRecord> goodAdjustments, String signature) {
        StringBuilder receipt = new StringBuilder();
        
        List<Currency> currencies = LocalStorage.getInstance().getInMemoryCache().getCurrencies();
        EconomyLog.i(LOG_TAG, "virtual currencies are " + currencies);
        EconomyLog.i(LOG_TAG, "virtual currencies size are " + currencies.size());
        for (int i = 0; i < currencies.size(); i++) {
            if (i != 0) {
                receipt.append(",");
            }
            
            boolean found = false;

            for (AccountAdjustmentRecord adjustment : currencyAdjustments) {
                String code = adjustment.getCode();

                if (code.equals(currencies.get(i).getCode())) {
                    receipt.append("" + adjustment.getAmountPlusOrMinus());
                    found = true;
                    break;
                }
            }


            if (!found) {
                receipt.append("0");
            }
        }

        receipt.append("---");

        boolean firstGood = true;

        // EXTREMELY HACKY - relies on order of goods coming in from the server
        for (AccountAdjustmentRecord adjustment : goodAdjustments) {
            String code = adjustment.getCode();

            long amount = adjustment.getAmountPlusOrMinus();
            long duration = adjustment.getDuration();
            if (duration <= 0) {
                duration = amount;
            }
            if (!firstGood) {
                receipt.append(",");
            }
            receipt.append(code).append(",").append(duration);
            firstGood = false;
        }

        receipt.insert(0, transactionIdentifier + "---");
        EconomyLog.i(LOG_TAG, "receipt before is " + receipt.toString());
        
        EconomyLog.i(LOG_TAG, "receipt after is " + encodeReceipt(receipt.toString()));

        return encodeReceipt(receipt.toString()).equals(signature);
    }

    /**
     * Initialize a transaction record with an initial timestamp, purchase
     * and reason.  This must be called prior to calling
     * applyAdjustment().
     *
     * @param purchase Instance of the {@code Purchase} object associated with
     *          data for the transaction.
     * @param reason An identifier for the reason for the purchase (see {@code TransactionRecord})
     * @param checkpoint Checkpoint value (or whatever the implementer wants to put in here)
     * @param track Track value (or whatever the implementer wants to put in here)
     */
    synchronized void beginTransaction(Purchase purchase, String reason, int checkpoint, int track, Snid receiverSnid, String receiverZid, boolean autoApply) {
        if (mInTransaction) {
            throw new IllegalStateException("beginTransaction() called twice");
        }

        // Initialize internal state and record information needed to create the TransactionRecord
        mInTransaction = true;

        // Store the virtual transaction identifier in the VirtualPurchase
        if (purchase != null) {
            purchase.setTransactionIdentifier(mTransactionIdentifier);
        }

        mTransactionRecord = new TransactionRecord(mTransactionIdentifier,
                new Date(),
                mInitialStatus,
                purchase,
                reason,
                checkpoint,
                track,
                receiverSnid,
                receiverZid,
                autoApply,
                null);
    }

    static synchronized void addTransactionToQueue(TransactionRecord transaction) {
        if (!mTransactionQueue.contains(transaction)) {
            mTransactionQueue.add(transaction);
        }
    }

    static synchronized void purgeTransactionsFromQueue() {
        mTransactionQueue.clear();
    }

    static synchronized void sendTransactionsToServer() {
        // Only one transaction is sent at a time
        if (!mIsSendingTransaction) {
            if (mPauseSendingTransactions) {
                EconomyLog.i(LOG_TAG, "transaction sending is paused"  + " (" + mTransactionQueue.size() + ")");
            } else {
                EconomyLog.i(LOG_TAG, "Sending transactions to server" + " (" + mTransactionQueue.size() + ")");
                if (EconomyManager.getSharedManager().getServerZid() == null) {
                    EconomyLog.i(LOG_TAG, "Have not started yet.  Try to start up again");
                    if (EconomyConfiguration.sharedConfiguration().getFeatureMode() == EconomyManager.FeatureMode.FULL_ECONOMY) {
                        EconomyManager.getSharedManager().retryStartup(null);
                    }
                } else if (mTransactionQueue.size() != 0) {
                    mIsSendingTransaction = true;
                    final TransactionRecord transaction = mTransactionQueue.get(0);
                        JSONObject transactionRecord = getTransactionRecordAsJSONObject(transaction);
                        RemoteService.getInstance().createVirtualTransaction(transactionRecord, new RemoteRequestListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                JSONObject virtualTransaction = response.optJSONObject("virtual_transaction");
                                if (virtualTransaction != null) {
                                    String transactionIdentifier = virtualTransaction.optString("transaction_identifier");
                                    List<AccountAdjustmentRecord> currencyAdjustments = Item.parseCurrencyAdjustments(virtualTransaction.optJSONArray("virtual_currency_adjustments"));
                                    List<AccountAdjustmentRecord> goodAdjustments = Item.parseGoodAdjustments(virtualTransaction.optJSONArray("good_adjustments"), virtualTransaction.optJSONArray("good_adjustment_expiries"));
                                    String signature = virtualTransaction.optString("transaction_verification_signature");
                                    if (transactionIdentifier == null || signature == null || !transactionIdentifier.equals(transaction.getTransactionIdentifier()) || !checkTransactionSignature(transactionIdentifier, currencyAdjustments, goodAdjustments, signature)) {
                                        EconomyLog.i(LOG_TAG, "transaction identifier is " + transactionIdentifier);
                                        EconomyLog.i(LOG_TAG, "transaction signature is " + signature);
                                        EconomyLog.i(LOG_TAG, "our identifier is " + transaction.getTransactionIdentifier());

                                        EconomyLog.w(LOG_TAG, "Invalid signature or incorrect transactionIdentifier.  Ignoring response.");
                                        mIsSendingTransaction = false;

                                        EconomyTrackHelper.logVirtualTransactionWarning();
                                        EconomyTrackHelper.logSignatureError("virtualTransaction");

                                        if (EconomyManager.getSharedManager().getPrimaryListener() != null) {
                                            EconomyManager.getSharedManager().getPrimaryListener().onTransactionWarning(transaction);
                                        }
                                        return;
                                    }
                                }

                                EconomyTrackHelper.logVirtualTransactionSuccess();

                                // check for inconsistencies
                                if (transaction.isPurchase() && virtualTransaction != null) {
                                    auditLocalAdjustments(transaction, virtualTransaction);
                                }

                                // mark it finished in local storage
                                LocalStorage.getInstance().updateTransactionStatus(transaction.getTransactionIdentifier(), Status.FINISHED);

                                EconomyManager.getSharedManager().getPrimaryListener().onTransactionFinished(transaction);

                                EconomyConfiguration.sharedConfiguration().setLastSyncedCheckpoint(transaction.getCheckpoint());
                                synchronized (mTransactionQueue) {
                                    mTransactionQueue.remove(transaction);
                                }
                                mIsSendingTransaction = false;
                                sendTransactionsToServer();
                            }

                            @Override
                            public void onError(int errorType, String errorMessage, JSONObject response) {
                                if (errorType != RemoteService.getServerRejectedRequestCode()) {
                                    EconomyTrackHelper.logVirtualTransactionWarning();
                                    if (EconomyManager.getSharedManager().getPrimaryListener() != null) {
                                        EconomyManager.getSharedManager().getPrimaryListener().onTransactionWarning(transaction);
                                    }
                                } else {
                                    EconomyTrackHelper.logVirtualTransactionRejected();
                                    // purge all unfinished transactions
                                    purgeUnfinishedTransactions(transaction);

                                    if (EconomyManager.getSharedManager().getPrimaryListener() != null) {
                                        EconomyManager.getSharedManager().getPrimaryListener().onTransactionFailed(transaction,
                                                EconomyErrorCode.ServerRejectedRequest,
                                                errorMessage);
                                    }
                                }
                                mIsSendingTransaction = false;
                            }
                        });
                }
            }
        }
    }

    static void validateCurrencyCode(String currencyCode) {
        if (currencyCode == null || LocalStorage.getInstance().getInMemoryCache().getCurrency(currencyCode) == null) {
            throw new IllegalArgumentException("Invalid currency code: " + currencyCode);
        }
    }

    /**
     * Checks to make sure we're in a transaction, then queue the adjustment
     * to be applied to the player's balance.
     *
     * @param adjustment A completed adjustment object
     */
    private void applyAdjustment(AccountAdjustmentRecord adjustment) {
        if (!mInTransaction) {
            throw new IllegalStateException("Tried to apply an account adjustment without calling "
                    + "beginTransaction() first");
        }
        mTransactionRecord.addAdjustment(adjustment);
    }


    /**
     * creates the actual JSON object to be sent to the server
     * @param transactionRecord local representation of the desired transaction
     * @return a JSONObject ready to be sent to the server
     */
    private static JSONObject getTransactionRecordAsJSONObject(TransactionRecord transactionRecord) {
        JSONObject json = new JSONObject();

        try {
            String transactionIdentifier = transactionRecord.getTransactionIdentifier();
            String dateString = DateUtils.dateToISO8601(transactionRecord.getDate());
            json.put("transaction_identifier", transactionIdentifier);
            json.put("occurred_at", dateString);

            if (transactionRecord.isGift() || transactionRecord.isPurchase()) {
                addPurchaseToJSONObject(transactionRecord, json);
            } else {
                addAdjustmentsToJSONObject(transactionRecord, json);
                json.put("reason", transactionRecord.getReason());
            }

            json.put("virtual_transaction_receipt", transactionRecord.getEconomyDigest());

            if (transactionRecord.getReceiverSnid() != null) {
                json.put("receiver_snid", transactionRecord.getReceiverSnid().toString());
            }

            if (transactionRecord.getReceiverZid() != null) {
                json.put("receiver_zid", transactionRecord.getReceiverZid());
            }

            if (transactionRecord.getCheckpoint() >= 0) {
                json.put("checkpoint", transactionRecord.getCheckpoint());
            }

            if (transactionRecord.getTrack() >= 0) {
                json.put("track", transactionRecord.getTrack());
            }
            return json;
        } catch (JSONException e) {
            EconomyLog.e(LOG_TAG, "Unable to serialize transaction create request for " + transactionRecord.getTransactionIdentifier(), e);
            throw new IllegalStateException("Could not create JSON object", e);
        }
    }

    private static void addPurchaseToJSONObject(TransactionRecord record, JSONObject json) throws JSONException {
        VirtualPurchase vp = (VirtualPurchase) record.getPurchase();
        json.put("processor_sku", vp.getItemSku());
        json.put("variant_code", vp.getItemVariantCode());
        json.put("quantity", vp.getQuantity());
        if (vp.getItemPrice() != null) {
            json.put("virtual_currency_price_ordinal", LocalStorage.getInstance().getInMemoryCache().getCurrencyOrdinal(vp.getItemPrice().getCurrencyCode()));
        } else {
            Item item = EconomyManager.getSharedManager().getCatalog().getItemBySkuAndVariantCode(vp.getItemSku(), vp.getItemVariantCode());
            if (item != null && item.getStereotype().equals(Item.Stereotype.PURCHASABLE)) {
                json.put("free", "true");
            }
        }
    }

    private static String addAdjustmentsToJSONObject(TransactionRecord record, JSONObject json) throws JSONException {
        JSONArray currencyAdjustments = new JSONArray();
        // Currency adjustments are summed up per currency ordinal
        for (AccountAdjustmentRecord adjustment : record.getAdjustmentRecords()) {
            if (adjustment.isCurrencyAdjustment()) {
                int index = LocalStorage.getInstance().getInMemoryCache().getCurrencyOrdinal(adjustment.getCode());
                long amount = currencyAdjustments.optLong(index, 0);
                currencyAdjustments.put(index, amount + adjustment.getAmountPlusOrMinus());
            }
        }

        // Fill the entries of any unused currencies with 0
        int numCurrencies = LocalStorage.getInstance().getInMemoryCache().getCurrencies().size();
        for (int i=0; i<numCurrencies; i++) {
            if (i >= currencyAdjustments.length() || currencyAdjustments.isNull(i)) {
                currencyAdjustments.put(i, 0);
            }
        }

        StringBuilder receiptAdjustments = new StringBuilder();
        receiptAdjustments.append(currencyAdjustments.toString().replaceAll("[\\[\\]]", "")).append("---");

        JSONArray goodAdjustments = new JSONArray();
        Map<String, AccountAdjustmentRecord> goodAdjustmentsMap = new HashMap<String, AccountAdjustmentRecord>();
        // Only the last good adjustment for each good is saved...
        for (AccountAdjustmentRecord adjustment : record.getAdjustmentRecords()) {
            if (adjustment.isGoodAdjustment()) {
                goodAdjustmentsMap.put(adjustment.getCode(), adjustment);
            }
        }

        boolean firstGood = true;
        for (String goodCode : goodAdjustmentsMap.keySet()) {
            JSONObject goodInfo = new JSONObject();
            long qty = goodAdjustmentsMap.get(goodCode).getAmountPlusOrMinus();
            long expiry = goodAdjustmentsMap.get(goodCode).getDuration();
            goodInfo.put("qty", qty);
            goodInfo.put("expiry_seconds", expiry);

            goodAdjustments.put(new JSONObject().put(goodCode, goodInfo));

            // we use the quantity...unless we have an expiration, in which case we use the
            // expiration duration
            if (expiry <= 0) {
                expiry = qty;
            }
            if (!firstGood) {
                receiptAdjustments.append(",");
            }
            receiptAdjustments.append(goodCode).append(",").append(expiry);
            firstGood = false;
        }
        
        if (json != null) {
            json.put("virtual_currency_adjustments", currencyAdjustments);
            json.put("good_adjustments", goodAdjustments);
        }

        return receiptAdjustments.toString();
    }


    /**
     * Computes the receipt digest of a virtual transaction.
     * @param transactionRecord the transaction to compute the digest for
     * @return the hex encoded digest
     */
    public static String getEconomyDigestForVirtualTransaction(TransactionRecord transactionRecord) {
        String receipt;

        if (!transactionRecord.isGift() && !transactionRecord.isPurchase()) {
            try {
                String adjustmentString = addAdjustmentsToJSONObject(transactionRecord, null);
                receipt = getEconomyDigestForVirtualTransactionWithoutItem(transactionRecord, adjustmentString);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            receipt = getEconomyDigestForVirtualTransactionWithItem(transactionRecord);
        }

        return receipt;
    }


    private static String getEconomyDigestForVirtualTransactionWithItem(TransactionRecord transactionRecord) {
        String receiptString = (new StringBuilder().append(transactionRecord.getTransactionIdentifier()).append("---")
                .append(DateUtils.dateToISO8601(transactionRecord.getDate())).append("---").append(transactionRecord.getPurchase().getItemSku())).toString();
        return encodeReceipt(receiptString);
    }


    private static String getEconomyDigestForVirtualTransactionWithoutItem(TransactionRecord transactionRecord, String adjustmentString) {
        String receiptString = (new StringBuilder().append(transactionRecord.getTransactionIdentifier()).append("---")
                .append(DateUtils.dateToISO8601(transactionRecord.getDate())).append("---").append(adjustmentString)).toString();
        return encodeReceipt(receiptString);
    }


    private static String encodeReceipt(String receipt) {
        String secret = EconomyConfiguration.sharedConfiguration().getClientReceiptKey();
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes("UTF-8"), sha256_HMAC.getAlgorithm());
            sha256_HMAC.init(secretKey);
            byte[] finalByteArray = sha256_HMAC.doFinal(receipt.getBytes("UTF-8"));

            // convert to hex string
            return HashCodeUtils.bytesToHex(finalByteArray);
        } catch (NoSuchAlgorithmException e) {
            EconomyLog.e(LOG_TAG, "Error encoding HMAC Secret, invalid algorithm 'HmacSHA256'", e);
            throw new IllegalStateException("Could not encode HMAC Secret", e);
        } catch (UnsupportedEncodingException e) {
            EconomyLog.e(LOG_TAG, "Error encoding HMAC Secret, UTF-8 not supported", e);
            throw new IllegalStateException("Could not encode HMAC Secret", e);
        } catch (InvalidKeyException e) {
            EconomyLog.e(LOG_TAG, "Error encoding HMAC Secret, invalid key", e);
            throw new IllegalStateException("Could not encode HMAC Secret", e);
        }
    }


    /**
     * check the server record against the local record.  If there are any adjustments that aren't similar, make sure to deal with it
     * @param transaction the local transaction record
     * @param serverVirtualTransactionJSON the virtual transaction returned by the server
     */
    static void auditLocalAdjustments(TransactionRecord transaction, JSONObject serverVirtualTransactionJSON) {
        List<AccountAdjustmentRecord> adjustmentsFromServer = Item.parseAdjustments(serverVirtualTransactionJSON.optJSONArray("virtual_currency_adjustments"),
                serverVirtualTransactionJSON.optJSONArray("good_adjustments"),
                serverVirtualTransactionJSON.optJSONArray("good_adjustment_expiries"));
        List<AccountAdjustmentRecord> adjustmentsFromClient = transaction.getAdjustmentRecords();
        EconomyLog.d(LOG_TAG, "Auditing adjustments (SERVER TRANS ID): " + serverVirtualTransactionJSON.optString("transaction_identifier"));
        EconomyLog.d(LOG_TAG, "Auditing adjustments (LOCAL TRANS ID): " + transaction.getTransactionIdentifier());
        EconomyLog.d(LOG_TAG, "Auditing adjustments (SERVER): " + adjustmentsFromServer);
        EconomyLog.d(LOG_TAG, "Auditing adjustments (LOCAL): " + adjustmentsFromClient);
        EconomyTransaction.removeMatches(adjustmentsFromServer, adjustmentsFromClient);

        for (AccountAdjustmentRecord adjustmentToBeRevoked : adjustmentsFromClient) {
            EconomyLog.e(LOG_TAG, "Found adjustment mismatch during transaction, revoking " + adjustmentToBeRevoked);
            LocalStorage.getInstance().addAdjustmentToTransaction(adjustmentToBeRevoked.getInverse(), transaction.getTransactionIdentifier());
            LocalStorage.getInstance().getInMemoryCache().processAccountAdjustmentRecord(adjustmentToBeRevoked.getInverse(), transaction);
        }

        for (AccountAdjustmentRecord adjustmentToBeAwarded : adjustmentsFromServer) {
            EconomyLog.e(LOG_TAG, "Found adjustment mismatch during transaction, granting " + adjustmentToBeAwarded);
            // remember to grant the server adjustments...
            LocalStorage.getInstance().addAdjustmentToTransaction(adjustmentToBeAwarded, transaction.getTransactionIdentifier());
            LocalStorage.getInstance().getInMemoryCache().processAccountAdjustmentRecord(adjustmentToBeAwarded, transaction);
        }

        if (adjustmentsFromClient.size() > 0 || adjustmentsFromServer.size() > 0) {
            EconomyTrackHelper.logAfterVirtualTransactionAdjustmentNeeded();
        }
    }


    private static void removeMatches(List<AccountAdjustmentRecord> serverAdjustments, List<AccountAdjustmentRecord> clientAdjustments) {
        for (int i = serverAdjustments.size() - 1; i >= 0; i--) {
            for (int j = 0; j < clientAdjustments.size(); j++) {
                if (EqualsUtils.areEqual(serverAdjustments.get(i), clientAdjustments.get(j))) {
                    serverAdjustments.remove(i);
                    clientAdjustments.remove(j);
                    break;
                }
            }
        }
    }


    static void purgeUnfinishedTransactions(TransactionRecord badTransaction) {
        List<TransactionRecord> transactionQueue = LocalStorage.getInstance().getAllTransactionRecords(Status.PENDING);
        transactionQueue.addAll(LocalStorage.getInstance().getAllTransactionRecords(Status.PROCESSED));
        transactionQueue.add(badTransaction);
        for (TransactionRecord transaction : transactionQueue) {
            LocalStorage.getInstance().deleteTransactionRecord(transaction.getTransactionIdentifier());
        }
    }


    private static EconomyErrorCode checkBalance(TransactionRecord transactionRecord) {
        if (EconomyConfiguration.sharedConfiguration().getFeatureMode().equals(EconomyManager.FeatureMode.FULL_ECONOMY)) {
            for (AccountAdjustmentRecord adjustment : transactionRecord.getAdjustmentRecords()) {
                if (!adjustment.isGrant()) {
                    if (adjustment.isCurrencyAdjustment()) {
                        if ((EconomyManager.getSharedManager().getVirtualBalance(adjustment.getCode()) - adjustment.getAmount()) < 0) {
                            return EconomyErrorCode.InsufficientCurrency;
                        }
                    } else {
                        if ((EconomyManager.getSharedManager().getQuantityInInventory(adjustment.getCode()) - adjustment.getAmount()) < 0) {
                            return EconomyErrorCode.InsufficientGoods;
                        }
                    }
                }
            }
        }
        return null;
    }

    static synchronized boolean isSendingTransactionToServer() {
        return mIsSendingTransaction;
    }


    static synchronized void applyTransactionsLocally() {
        List<TransactionRecord> unprocessedTransactionQueue = LocalStorage.getInstance().getAllTransactionRecords(Status.PENDING);
        unprocessedTransactionQueue.addAll(LocalStorage.getInstance().getAllTransactionRecords(Status.INCURRED));

        for (TransactionRecord transaction : unprocessedTransactionQueue) {
            if (!mTransactionQueue.contains(transaction)) {
                if (!transaction.isRealPurchase()) {
                    mTransactionQueue.add(transaction);
                }
            }
        }

        if (mTransactionQueue.size() != 0) {
            for (TransactionRecord transaction : mTransactionQueue) {
                // make sure it's okay to make this transaction
                if (checkBalance(transaction) != null) {
                    EconomyLog.i(LOG_TAG, "Insufficent balance/inventory.  Stopping applying adjustments");
                    break;
                }
                for (AccountAdjustmentRecord adjustment : transaction.getAdjustmentRecords()) {
                    LocalStorage.getInstance().getInMemoryCache().processAccountAdjustmentRecord(adjustment, transaction);
                }
            }
        } else {
            EconomyLog.i(LOG_TAG, "Skipping applyTransactionsLocally.  No transactions to apply");
        }
    }

    static synchronized void pauseSendingTransactions() {
        EconomyLog.i(LOG_TAG, "Pause sending transactions.");
        mPauseSendingTransactions = true;
    }

    static synchronized void unpauseSendingTransactions() {
        EconomyLog.i(LOG_TAG, "Unpause sending transactions.");
        mPauseSendingTransactions = false;
    }

    static void setInitialStatus(Status initialStatus) {
        mInitialStatus = initialStatus;
    }
}
