/*
 * Holds one reward credit: an ad slot name, a reward claim and a provider payload each with a
 * signature, an optional impression id and a notification count. It round-trips through the
 * database: serializeToDb writes every field under the DbFields column names, and the Cursor
 * constructor reads the same names back. toJsonString emits only the claim and payload pairs. The
 * slot name and claim are fixed at construction, while the payload pair, impression id and count
 * can change afterward.
 */
package com.meldelix.sdk.mobileads.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.sdk.mobileads.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class IncentivizedCredit extends DatabaseModel {
    private static final String LOG_TAG = IncentivizedCredit.class.getSimpleName();

    private final String mAdSlotName;
    private String mImpressionId;
    private final String mRewardClaim;
    private final String mRewardClaimSignature;
    /**
     * The payload and its signature are replaced together by updateProviderPayload, so neither is
     * final.
     */
    private String mProviderPayload;
    private String mProviderSignature;
    /**
     * Starts at 0 for a new credit; the Cursor constructor overwrites it with the stored count,
     * which reads as 0 if the column is missing or NULL.
     */
    private int mNotificationCount = 0;

    public IncentivizedCredit(
            String adSlotName,
            String rewardClaim,
            String rewardClaimSignature,
            String providerPayload,
            String providerSignature) {
        mAdSlotName = adSlotName;
        mRewardClaim = rewardClaim;
        mRewardClaimSignature = rewardClaimSignature;
        mProviderPayload = providerPayload;
        mProviderSignature = providerSignature;
    }

    /**
     * Columns absent from the cursor come back null, or 0 for the count, through the DatabaseModel
     * getters, so a row missing any of the five constructor columns yields an object for which
     * hasRequiredFields returns false.
     */
    public IncentivizedCredit(Cursor cursor) {
        this(getString(cursor,  DbFields.AD_SLOT_NAME),
                getString(cursor, DbFields.REWARD_CLAIM),
                getString(cursor, DbFields.REWARD_CLAIM_SIGNATURE),
                getString(cursor, DbFields.PROVIDER_PAYLOAD),
                getString(cursor, DbFields.PROVIDER_SIGNATURE));
        mNotificationCount = getInt(cursor, DbFields.NOTIFICATION_COUNT);
        mImpressionId = getString(cursor, DbFields.IMPRESSION_ID);
    }

    public String getAdSlotName() {
        return mAdSlotName;
    }

    public String getRewardClaim() {
        return mRewardClaim;
    }

    public String getRewardClaimSignature() {
        return mRewardClaimSignature;
    }

    public String getProviderPayload() {
        return mProviderPayload;
    }

    public String getProviderPayloadSignature() {
        return mProviderSignature;
    }

    public void updateProviderPayload(String payload, String signature) {
        mProviderPayload = payload;
        mProviderSignature = signature;
    }

    public void setImpressionId(String impressionId) {
        mImpressionId = impressionId;
    }

    public String getImpressionId() {
        return mImpressionId;
    }

    /**
     * Pre-increment returns the new count; for example, a count of 0 becomes 1 and 1 is returned.
     */
    public int incrementNotificationCount() {
        return ++mNotificationCount;
    }

    public int getNotificationCount() {
        return mNotificationCount;
    }

    /**
     * Returns null if any put throws JSONException; the slot name, impression id and notification
     * count are not included in the output.
     */
    public String toJsonString() {
        final JSONObject json = new JSONObject();

        try {
            json.put(Json.REWARD_CLAIM, getRewardClaim());
            json.put(Json.REWARD_CLAIM_SIGNATURE, getRewardClaimSignature());
            json.put(Json.PROVIDER_PAYLOAD, getProviderPayload());
            json.put(Json.PROVIDER_PAYLOAD_SIGNATURE, getProviderPayloadSignature());
        } catch (JSONException ex) {
            AdLog.e(LOG_TAG, "Could not serialize credit payload as json");
            return null;
        }

        return json.toString();
    }

    public ContentValues serializeToDb() {
        final ContentValues values = new ContentValues();
        values.put(DbFields.AD_SLOT_NAME, getAdSlotName());
        values.put(DbFields.REWARD_CLAIM, getRewardClaim());
        values.put(DbFields.REWARD_CLAIM_SIGNATURE, getRewardClaimSignature());
        values.put(DbFields.PROVIDER_PAYLOAD, getProviderPayload());
        values.put(DbFields.PROVIDER_SIGNATURE, getProviderPayloadSignature());
        values.put(DbFields.NOTIFICATION_COUNT, getNotificationCount());
        values.put(DbFields.IMPRESSION_ID, getImpressionId());

        return values;
    }

    /**
     * The impression id and notification count are not checked, so a credit without an impression
     * id still passes.
     */
    public boolean hasRequiredFields() {
        return mAdSlotName != null &&
                mRewardClaim != null && mRewardClaimSignature != null &&
                mProviderPayload != null && mProviderSignature != null;
    }

    public interface DbFields {
        public static final String AD_SLOT_NAME = "adSlotName";
        public static final String REWARD_CLAIM = "w2eRewardClaim";
        public static final String REWARD_CLAIM_SIGNATURE = "w2eRewardClaimSignature";
        public static final String PROVIDER_PAYLOAD = "w2eProviderPayload";
        public static final String PROVIDER_SIGNATURE = "w2eProviderPayloadSignature";
        public static final String NOTIFICATION_COUNT = "notificationCount";
        public static final String IMPRESSION_ID = "impressionId";
    }

    /**
     * The four keys used by toJsonString match the DbFields column names.
     */
    public interface Json {
        public static final String REWARD_CLAIM = "w2eRewardClaim";
        public static final String REWARD_CLAIM_SIGNATURE = "w2eRewardClaimSignature";
        public static final String PROVIDER_PAYLOAD = "w2eProviderPayload";
        public static final String PROVIDER_PAYLOAD_SIGNATURE = "w2eProviderPayloadSignature";
        public static final String NOTIFICATION_COUNT = "notificationCount";
    }
}
