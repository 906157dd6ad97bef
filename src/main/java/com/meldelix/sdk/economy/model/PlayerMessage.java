/*
 * Holds one message the server keeps for the player: its type, sender, text and the currency and
 * good adjustments it carries. Everything is fixed at construction except the acknowledged flag,
 * which setAcknowledged changes in place. Callers holding the same instance therefore see the new
 * state. PlayerMessageType.fromString maps the server's type name onto the enum, falling back to
 * NOTICE.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.Economy.Snid;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A message the server holds for the player, e.g. a gift from another player with the currency
 * and goods it brings.
 */
public class PlayerMessage {

    /**
     * NOTICE is the fallback kind. Any type name the code does not recognize is treated as a plain
     * notice.
     */
    public enum PlayerMessageType {
        GIFT, TRANSFER, GRANT, NOTICE;

        /**
         * Reads the server's type name in any case; an unknown name is a NOTICE.
         */
        public static PlayerMessageType fromString(String type) {
            // A null type also falls through to NOTICE. Locale.US keeps the upper-casing of names
            // like "gift" independent of the device locale.
            if (type != null) {
                for (PlayerMessageType value : values()) {
                    if (value.name().equals(type.toUpperCase(Locale.US))) {
                        return value;
                    }
                }
            }
            return NOTICE;
        }
    }

    private final String mCode;
    private final PlayerMessageType mType;
    private final Date mDate;
    private final String mTitle;
    private final String mMessage;
    private final Snid mSenderSnid;
    private final String mSenderZid;
    /**
     * The currency and good adjustments are held in separate lists, stored as passed. The
     * constructor neither copies them nor replaces null, so they may be null.
     */
    private final List<AccountAdjustmentRecord> mCurrencyAdjustments;
    private final List<AccountAdjustmentRecord> mGoodAdjustments;
    /**
     * This is the only non-final field. It starts at the constructor value and changes only
     * through setAcknowledged, which toString also reports.
     */
    private boolean mAcknowledged;

    public PlayerMessage(String code, PlayerMessageType type, Date date, String title, String message, Snid senderSnid, String senderZid,
            List<AccountAdjustmentRecord> currencyAdjustments, List<AccountAdjustmentRecord> goodAdjustments, boolean acknowledged) {
        mCode = code;
        mType = type;
        mDate = date;
        mTitle = title;
        mMessage = message;
        mSenderSnid = senderSnid;
        mSenderZid = senderZid;
        mCurrencyAdjustments = currencyAdjustments;
        mGoodAdjustments = goodAdjustments;
        mAcknowledged = acknowledged;
    }

    public String getCode() {
        return mCode;
    }

    public PlayerMessageType getType() {
        return mType;
    }

    public Date getDate() {
        return mDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public Snid getSenderSnid() {
        return mSenderSnid;
    }

    public String getSenderZid() {
        return mSenderZid;
    }

    public List<AccountAdjustmentRecord> getCurrencyAdjustments() {
        return mCurrencyAdjustments;
    }

    public List<AccountAdjustmentRecord> getGoodAdjustments() {
        return mGoodAdjustments;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    /**
     * Changes this object only. Nothing here tells the server or other copies that the message was
     * acknowledged.
     */
    public void setAcknowledged(boolean acknowledged) {
        mAcknowledged = acknowledged;
    }

    @Override
    public String toString() {
        // Gives code, type, title and acknowledged state. The message body, sender and adjustments
        // are left out.
        return "[" + getClass().getSimpleName() + " (code: " + mCode + "; type: " + mType + "; title: " + mTitle + "; acknowledged: " + mAcknowledged + ")]";
    }
}
