/*
 * Models one change to a balance or an inventory count as a type, a code, a non-negative amount
 * and an optional duration, with the sign coming from the type through getAmountPlusOrMinus.
 * combineWithAdjustment folds another record into this one by adding signed amounts. getInverse
 * builds the opposite record, and toJsonObject and fromJsonObject convert to and from JSON.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One change to the player's account: a currency granted or reduced, or a good granted or
 * removed. The amount is never negative; the type gives the direction. A good may be granted for
 * a duration in seconds.
 */
public class AccountAdjustmentRecord implements JsonSerializable, JsonSerializingConstants {

    public enum Type {
        GRANT_CURRENCY, REDUCE_CURRENCY, GRANT_GOOD, REMOVE_GOOD
    }

    /**
     * Type and amount are not final because combineWithAdjustment rewrites them; code and duration
     * stay as constructed.
     */
    private Type mType;
    private final String mCode;
    private long mAmount;
    private final long mDuration;

    public AccountAdjustmentRecord(Type type, String code, long amount) {
        // A duration of 0 means no time limit; processAccountAdjustment only sets an expiry for a
        // positive duration.
        this(type, code, amount, 0);
    }

    public AccountAdjustmentRecord(Type type, String code, long amount, long duration) {
        mType = type;
        mCode = code;
        mAmount = amount;
        mDuration = duration;
    }

    /* JSON Serialization */

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The class name goes into the JSON, but fromJsonObject does not read it back.
        jsonObject.put(JSON_CLASS, getClass().getName());
        jsonObject.put(JSON_TYPE, mType.name());
        jsonObject.put(JSON_CODE, mCode);
        jsonObject.put(JSON_AMOUNT, mAmount);
        jsonObject.put(JSON_DURATION, mDuration);
        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    static AccountAdjustmentRecord fromJsonObject(JSONObject jsonObject) throws JSONException {
        // Type.valueOf throws IllegalArgumentException for an unknown type name. A missing
        // duration falls back to 0, so records written without one still load.
        return new AccountAdjustmentRecord(Type.valueOf(jsonObject.getString(JSON_TYPE)), jsonObject.getString(JSON_CODE),
                jsonObject.getLong(JSON_AMOUNT), jsonObject.optLong(JSON_DURATION, 0));
    }

    /* Methods */

    /**
     * Adds the other adjustment of the same code into this one. The sum decides the direction:
     * a grant of 50 combined with a reduction of 80 becomes a reduction of 30.
     */
    public void combineWithAdjustment(AccountAdjustmentRecord other) {
        long total = getAmountPlusOrMinus() + other.getAmountPlusOrMinus();
        // The kind of adjustment (currency or good) and the duration stay those of this record;
        // only the direction and the amount come from the sum, and a sum of exactly 0 becomes a
        // grant of 0.
        boolean currency = isCurrencyAdjustment();
        if (total >= 0) {
            mType = currency ? Type.GRANT_CURRENCY : Type.GRANT_GOOD;
        } else {
            mType = currency ? Type.REDUCE_CURRENCY : Type.REMOVE_GOOD;
        }
        mAmount = Math.abs(total);
    }

    /**
     * @return The adjustment that undoes this one
     */
    public AccountAdjustmentRecord getInverse() {
        Type inverse;
        switch (mType) {
            case GRANT_CURRENCY:
                inverse = Type.REDUCE_CURRENCY;
                break;
            case REDUCE_CURRENCY:
                inverse = Type.GRANT_CURRENCY;
                break;
            case GRANT_GOOD:
                inverse = Type.REMOVE_GOOD;
                break;
            // The default branch covers REMOVE_GOOD, the only type left.
            default:
                inverse = Type.GRANT_GOOD;
                break;
        }
        // The inverse keeps the duration, so undoing a timed grant gives a removal that still
        // carries that duration.
        return new AccountAdjustmentRecord(inverse, mCode, mAmount, mDuration);
    }

    /* Accessors */

    public Type getType() {
        return mType;
    }

    public String getCode() {
        return mCode;
    }

    public long getAmount() {
        return mAmount;
    }

    /**
     * @return The amount, negative for a reduction or removal
     */
    public long getAmountPlusOrMinus() {
        // Example: a REDUCE_CURRENCY of 40 gives -40, and a GRANT_GOOD of 3 gives 3.
        return isGrant() ? mAmount : -mAmount;
    }

    public long getDuration() {
        return mDuration;
    }

    public boolean isCurrencyAdjustment() {
        return mType == Type.GRANT_CURRENCY || mType == Type.REDUCE_CURRENCY;
    }

    public boolean isGoodAdjustment() {
        return mType == Type.GRANT_GOOD || mType == Type.REMOVE_GOOD;
    }

    public boolean isGrant() {
        return mType == Type.GRANT_CURRENCY || mType == Type.GRANT_GOOD;
    }

    /* Equality */

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountAdjustmentRecord)) {
            return false;
        }
        AccountAdjustmentRecord that = (AccountAdjustmentRecord) o;
        // All four fields count, so two grants with the same code and amount are unequal if their
        // durations differ.
        return mType == that.mType && EqualsUtils.areEqual(mCode, that.mCode) && mAmount == that.mAmount && mDuration == that.mDuration;
    }

    @Override
    public int hashCode() {
        // combineWithAdjustment changes mType and mAmount and so changes this hash; a record
        // should not be combined while it is a key in a hash-based set or map.
        int hash = HashCodeUtils.hash(23, mType);
        hash = HashCodeUtils.hash(hash, mCode);
        hash = HashCodeUtils.hash(hash, mAmount);
        return HashCodeUtils.hash(hash, mDuration);
    }

    @Override
    public String toString() {
        // The duration appears only when it is nonzero, for example (GRANT_GOOD sword 1 for
        // 3600s).
        return "[" + getClass().getSimpleName() + " (" + mType + " " + mCode + " " + mAmount + (mDuration != 0 ? " for " + mDuration + "s" : "") + ")]";
    }
}
