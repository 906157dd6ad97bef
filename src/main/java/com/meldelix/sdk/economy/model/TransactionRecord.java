package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.Economy;
import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.model.json.JsonSerializingHelper;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record of a transaction in the economy, together with the account adjustments it caused.
 */
public class TransactionRecord implements JsonSerializable, JsonSerializingConstants {

    /** 
     * The various options for the status of a transaction in the economy,
     * which can be used to an auditor to determine if all values match on 
     * both the local inventory, as well as the remote inventory based off 
     * the checkpoint and track.
     */
    public enum Status {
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

    /* Fields */

    // Transaction-specific information
    private final String mTransactionIdentifier;
    private final Date mDate;
    private final String mReason;
    private Status mStatus;
    // Negative if no track is set
    private int mTrack;

    // Information known only if the purchase relates to an item purchase
    private Purchase mPurchase;

    // Information known only if the purchase is going to a foreign user
    protected Economy.Snid mReceiverSnid;
    // null if the purchase is for the current user.
    protected String mReceiverZid;

    // Whether or not this is just a transfer operation to/from another user
    protected boolean mTransfer;

    /**
     * The digest of the delta of economy actions that may
     * be verified at the specified checkpoint.
     */
    private String mEconomyDigest;

    // Negative if no checkpoint is set
    private final int mCheckpoint;
    /**
     * The list is created once and never replaced. setAdjustments and fromJsonString refill this
     * same instance.
     */
    private final List<AccountAdjustmentRecord> mAdjustmentRecords;

    /* Constructors/Destructor */

    public TransactionRecord(String transactionIdentifier, Date date, Status status,
                             Purchase purchase, String reason, int checkpoint, int track, Economy.Snid receiverSnid,
                             String receiverZid, boolean transfer, String economyDigest)
    {
        mAdjustmentRecords = new ArrayList<AccountAdjustmentRecord>();
        mTransactionIdentifier = transactionIdentifier;
        mDate = date;
        mStatus = status;
        mPurchase = purchase;
        mReason = reason;
        mCheckpoint = checkpoint;
        mTrack = track;

        mReceiverSnid = receiverSnid;
        mReceiverZid = receiverZid;
        mTransfer = transfer;
        mEconomyDigest = economyDigest;
    }

    /* JSON Serialization */

    /**
     * Returns a JSON object that represents the current object.
     *
     * @return JSONObject.
     * @throws JSONException Thrown if issues occur when parsing the JSON object.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("class", getClass().getName());
        jsonObject.put("transactionIdentifier", mTransactionIdentifier);
        jsonObject.put("date", DateUtils.dateToISO8601(mDate));
        // The status is stored by enum name and read back with valueOf, so renaming a Status
        // constant makes older stored records fail to parse.
        jsonObject.put("status", mStatus.name());
        jsonObject.put("adjustments", JsonSerializingHelper.jsonArrayFromObjects(mAdjustmentRecords));
        // The purchase is stored as a nested JSON string, not an object. fromJsonString reads it
        // with getString and Purchase.fromJsonString.
        jsonObject.put("purchase", mPurchase.toJsonString());
        jsonObject.put("reason", mReason);

        // Negative checkpoint and track values are omitted, and the reader substitutes -1 for a
        // missing key. Any negative value therefore comes back as -1; for example, -5 reads back
        // as -1.
        if (mCheckpoint >= 0) {
            jsonObject.put("checkpoint", mCheckpoint);
        }

        if (mTrack >= 0) {
            jsonObject.put("track", mTrack);
        }

        // The receiver snid's toString must be an integer string, because it is stored as a
        // number. A null snid drops the key.
        jsonObject.put("receiverSnid", mReceiverSnid != null ?
                Integer.valueOf(mReceiverSnid.toString()) : null);
        jsonObject.put("receiverZid", mReceiverZid);
        jsonObject.put("transferTransaction", mTransfer);
        jsonObject.put("economyDigest", mEconomyDigest);

        return jsonObject;
    }

    /**
     * Returns a JSON string that represents the current object.
     *
     * @return String.
     * @throws JSONException Thrown if issues occur when parsing the JSON object.
     */
    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * Returns a new TransactionRecord object from a JSON serialized string.
     *
     * @param jsonString JSON serialized string.
     * @return Returns a TransactionRecord object from a given JSON serialized string.
     * @throws JSONException Thrown if the jsonString param cannot be parsed.
     */
    public static TransactionRecord fromJsonString(String jsonString) throws JSONException {
        // Parse the JSON string.
        JSONObject object = new JSONObject(jsonString);

        // Pull each value back out, passing them into the constructor.
        String transactionIdentifier = object.getString("transactionIdentifier");
        Date date = DateUtils.dateFromISO8601(object.getString("date"));
        Status status = Status.valueOf(object.getString("status"));
        List adjustments = JsonSerializingHelper.objectsFromJsonArray(object.getJSONArray("adjustments"));
        Purchase purchase = Purchase.fromJsonString(object.getString("purchase"));
        String reason = object.getString("reason");
        int checkPoint = object.optInt("checkpoint", -1);
        int track = object.optInt("track", -1);
        String economyDigest = object.optString("economyDigest", null);

        // A missing key or a stored 0 both mean there is no receiver, so a snid whose value is 0
        // reads back as null.
        int receiverId = object.optInt("receiverSnid", 0);
        Economy.Snid receiverSnid = receiverId == 0 ? null : Economy.createSnid(receiverId + "");
        // optString returns "" for a missing key. Mapping "" to null makes a missing zid and an
        // empty zid both read back as null.
        String receiverZid = object.optString("receiverZid");
        if ("".equals(receiverZid)) {
            receiverZid = null;
        }

        // This key is required; a missing "transferTransaction" throws JSONException.
        boolean isTransfer = object.getBoolean("transferTransaction");

        TransactionRecord record = new TransactionRecord(transactionIdentifier, date, status, purchase,
                reason, checkPoint, track, receiverSnid, receiverZid, isTransfer, economyDigest);
        // Stored adjustments are appended directly, bypassing the consolidation in addAdjustment,
        // so the saved entries come back exactly as written.
        record.getAdjustmentRecords().addAll(adjustments);
        return record;
    }

    /* Methods */

    /**
     * Adds an account adjustment to the transaction record.
     *
     * @param adjustmentRecord Adjusment record to apply.
     */
    public void addAdjustment(AccountAdjustmentRecord adjustmentRecord) {
        // Check if this adjustment can be consolidated with another adjustment
        if (adjustmentRecord.isCurrencyAdjustment()) {
            // A currency adjustment merges into the first existing currency adjustment with the
            // same code, regardless of duration. Codes compare case-sensitively.
            for (AccountAdjustmentRecord existingRecord : mAdjustmentRecords) {
                if (existingRecord.isCurrencyAdjustment() && existingRecord.getCode().equals(adjustmentRecord.getCode())) {
                    // Redundant, can combine.
                    existingRecord.combineWithAdjustment(adjustmentRecord);
                    // After a merge, the incoming record itself is not added to the list.
                    return;
                }
            }
        }
        if (adjustmentRecord.isGoodAdjustment()) {
            // Goods merge only when both records have zero duration, so each timed good keeps its
            // own entry.
            if (adjustmentRecord.getDuration() == 0) {
                for (AccountAdjustmentRecord existingRecord : mAdjustmentRecords) {
                    if (existingRecord.isGoodAdjustment() && existingRecord.getCode().equals(adjustmentRecord.getCode())) {
                        // Redundant, can combine.
                        if (existingRecord.getDuration() == 0) {
                            existingRecord.combineWithAdjustment(adjustmentRecord);
                            return;
                        }
                    }
                }
            }
        }

        // Otherwise just add it to the list of adjustments.
        mAdjustmentRecords.add(adjustmentRecord);
    }

    /* Accessors */

    /**
     * Gets an identifier that is generated from the API server when
     * purchases are made.
     *
     * @return A transaction id.
     */
    public String getTransactionIdentifier() {
        return mTransactionIdentifier;
    }

    /**
     * Gets the Date object associated with the transaction.
     *
     * @return The date the transaction occurred.
     */
    public Date getDate() {
        return mDate;
    }

    /**
     * Gets the date the transaction occurred as an ISO 8601 string.
     *
     * @return The ISO 8601 date the transaction occurred.
     */
    public String getDateAsString() {
        return DateUtils.dateToISO8601(mDate);
    }

    /**
     * Gets the Snid of the receiver (if it is a transfer).
     *
     * @return The Snid of the receiver of the transfer transaction.
     */
    public Economy.Snid getReceiverSnid() {
        return mReceiverSnid;
    }

    /**
     * Gets the Zid of the receiver (if it is a transfer).
     *
     * @return The Zid of the receiver of the transfer transaction.
     */
    public String getReceiverZid() {
        return mReceiverZid;
    }

    /**
     * Gets the current status of the transaction.  Useful when looking to audit transactions
     * on the device.
     *
     * @return The status of the transaction as reflected by the current local data in the economy.
     */
    public Status getStatus() {
        return mStatus;
    }

    /**
     * Whether or not this was a “transfer” transaction, meaning items and/or money was moved
     * to or from another user.
     *
     * @return Returns whether or not this was a “transfer” transaction.
     */
    public boolean isTransfer() {
        return mTransfer;
    }

    /**
     * Sets the aspects of the local inventory that were affected by this transaction.
     *
     * @param adjustments The adjustment records to set.
     */
    public void setAdjustments(List<AccountAdjustmentRecord> adjustments) {
        // The caller's list is copied, not kept, and entries go in as given without consolidation.
        mAdjustmentRecords.clear();
        mAdjustmentRecords.addAll(adjustments);
    }

    /**
     * Sets the status for the transaction.  Useful for auditing.
     *
     * @param status The status to set the transaction to.
     */
    public void setStatus(Status status) {
        mStatus = status;
    }

    /**
     * Sets the track information for the transaction.  Useful for
     * auditing transfers.
     *
     * @param track The track number to be applied to the transaction.
     */
    public void setTrack(int track) {
        mTrack = track;
    }

    /**
     * Gets the adjustment recored (if any) associated with this transaction.
     *
     * @return The adjustment records associated with the transaction.
     */
    public List<AccountAdjustmentRecord> getAdjustmentRecords() {
        // This returns the live internal list. Changes made through it skip the merging done by
        // addAdjustment.
        return mAdjustmentRecords;
    }

    /**
     * The purchase object that goes to the server in order to execute on the transaction.
     *
     * @return Returns the embedded Purchase object.
     */
    public Purchase getPurchase() {
        return mPurchase;
    }

    /**
     * Sets the Purchase obect that this TransactionRecord is serves.
     *
     * @param purchase The purchase object to set.
     */
    public void setPurchase(Purchase purchase) {
        mPurchase = purchase;
    }

    /**
     * Gets the reason a transaction was either incurred or purchased.
     *
     * @return A string containing the reason the transaction was made.
     */
    public String getReason() {
        return mReason;
    }

    /**
     * Returns whether or not this is a purchase operation.
     *
     * @return True if it is a purchase operation.
     */
    public boolean isPurchase() {
        return mPurchase != null;
    }

    /**
     * Returns whether or not this is a transaction for a “gift.”
     *
     * @return True if it is a transaction is for a gift.
     */
    public boolean isGift() {
        // A gift needs a purchase plus both receiver ids; the transfer flag is not checked.
        return isPurchase() && mReceiverSnid != null && mReceiverZid != null;
    }

    /**
     * Returns whether or not the purchase of this transaction is a virtual purchase.
     */
    public boolean isVirtualPurchase() {
        return isPurchase() ? mPurchase instanceof VirtualPurchase : false;
    }

    public boolean isRealPurchase() {
        return isPurchase() ? mPurchase instanceof RealMoneyPurchase : false;
    }

    /**
     * Returns the checkpoint number associated with this transaction.
     *
     * @return The checkpoint number associated with this transaction.
     */
    public int getCheckpoint() {
        return mCheckpoint;
    }

    /**
     * Returns the track number associated with this transaction.
     *
     * @return The track number associated with this transaction.
     */
    public int getTrack() {
        return mTrack;
    }

    /**
     * @internal
     * Gets the digest for the economy.
     * @return Digest of the economy.
     */
    public String getEconomyDigest() {
        return mEconomyDigest;
    }

    public void setEconomyDigest(String digest) {
        mEconomyDigest = digest;
    }

    /* Equality */

    @Override
    public boolean equals(Object o) {
        // quit-early: identity check
        if (this == o) {
            // Equality depends only on the transaction identifier. Status, purchase and adjustment
            // changes do not alter equality, and that keeps hash-based collections stable.
            return true;
        }

        // quit-early: type check
        if (!(o instanceof TransactionRecord)) {
            return false;
        }

        // Now, we can typecast it over.
        TransactionRecord record = (TransactionRecord) o;

        // Return whether or not the tx ids were equal or not.
        return EqualsUtils.areEqual(mTransactionIdentifier, record.mTransactionIdentifier);
    }

    @Override
    public int hashCode() {
        int seed = 23;
        // This hashes only the identifier, matching equals.
        return HashCodeUtils.hash(seed, mTransactionIdentifier);
    }
}
