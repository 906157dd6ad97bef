/*
 * Builds a mutable ad model from one ad slot JSON object returned by the ads endpoint, together
 * with its line items, creatives and optional watch-to-earn data. The public constructor parses
 * the first line item only, and getAdsWithRequestId builds one model per line item from the same
 * slot. Per line item, parsing runs in a fixed order: reward eligibility, then incentivization
 * data from the slot, then line item and creative fields, and last the creative's slot overrides,
 * which can replace slot values already set. Nested interfaces and enums hold the JSON keys and
 * map raw type strings to enum constants.
 */
package com.meldelix.sdk.mobileads.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances stay mutable after construction: setOverridesIfPresent and setAdSlotType both rewrite
 * fields, and the list and map getters hand out the live collections, so caller changes show up in
 * the model.
 */
public class AdModel {
    /**
     * Used when the toastDuration wrapper array is missing or empty, or its first object has no
     * value key.
     */
    private static final int DEFAULT_TOAST_DURATION = 5;

    /**
     * Rotation cap used when the slot JSON has no rotationCap key.
     */
    private static final int DEFAULT_ROTATION_CAP = 0;

    /**
     * Same string as W2ELocalizationMapJson.CONGRATS_MSG; getIncentivizedCongratsMsg looks it up
     * in the flattened watch-to-earn map.
     */
    private static final String W2E_CONGRATS_MESSAGE_KEY = "congratsMsg";

    /*
     * Ad slot value objects
     */
    private int mRotationInterval = 0;

    /**
     * Width and height are required slot keys, and a creative override can replace them.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Read from rotationCap on the slot, but from the plural rotationCaps key when overrides are
     * applied.
     */
    private int mRotationCap;

    private AdSlotType mType;

    private String mSlotName;

    /**
     * Stays -1 when neither the slot nor an override supplies interstitialCloseDelay.
     */
    private int mCloseDelay;

    private boolean mInternalFeaturesAccess;

    private boolean mClickThroughEnabled;

    private int mToastDuration;

    private String mRequestId;

    /*
     * Line item value objects
     */
    private long mTargetGameId;

    private String mTargetGameName;

    private String mImpressionId;

    /**
     * Taken from the slot, or from the caller's default when the slot has no such key; overrides
     * never change it.
     */
    private int mPrestitialLoadInterval;

    /**
     * Final and filled in place by parseLineItemAndCreatives, so keys from the parsed line item
     * are added to it and never cleared.
     */
    private final Map<String, String> mLineItemLocalizationMap = new HashMap<>();

    /**
     * -1 means no timeout was given, as the getter's doc states.
     */
    private int mLoadTimeout;

    private int mLineItemId;

    private String mIncentivizedActivityId;

    /*
     * Creative value objects
     */
    private AdCreativeType mCreativeType;

    private String mRedirectURL;

    private int mDuration;

    private String mLaunchUrl;

    private int mCreativeId;

    private String mProviderId;

    /**
     * Final lists that parseCreative only appends to; the getters return these same instances.
     */
    private final ArrayList<AdContent> mAdContents = new ArrayList<>();

    private final ArrayList<String> mTrackingUrls = new ArrayList<>();

    /*
     * Incentivization values
     */
    private IncentivizedCredit mIncentivizedCredit;

    private IncentivizedReward mIncentivizedReward;

    private JSONObject mIncentivizedLocalizationJsonObject;

    private Map<String, String> mIncentivizedLocalizationMap;

    /**
     * Set from the first creative's incentivized flag; together with the slot type it decides
     * isIncentivized.
     */
    private boolean mRewardCreative = false;

    /**
     * Required keys are read with getString or getInt, so a slot without name, height or width
     * throws JSONException. When shouldUseFirstLineItemOnly is false, line items are skipped here
     * and the caller must parse one itself.
     */
    private AdModel(final JSONObject ad,
                    final String requestId,
                    final int defaultRotationInterval,
                    final int defaultPrestitialLoadInterval,
                    final boolean shouldUseFirstLineItemOnly) throws JSONException {
        // A null slot leaves every field at its Java default: request id null, sizes 0, toast
        // duration 0 rather than 5, and close delay 0 rather than -1.
        if (ad == null) {
            return;
        }

        mRequestId = requestId;
        mSlotName = ad.getString(AdSlotJson.NAME);
        mHeight = ad.getInt(AdSlotJson.HEIGHT);
        mWidth = ad.getInt(AdSlotJson.WIDTH);
        // Missing interval keys fall back to the caller's defaults, e.g. no rotationInterval with
        // a default of 30 gives 30.
        mRotationInterval = ad.optInt(AdSlotJson.ROTATION_INTERVAL, defaultRotationInterval);
        mPrestitialLoadInterval = ad.optInt(AdSlotJson.PRESTITIAL_LOAD_INTERVAL, defaultPrestitialLoadInterval);
        mRotationCap = ad.optInt(AdSlotJson.ROTATION_CAP, DEFAULT_ROTATION_CAP);
        // optString yields an empty string for a missing key, which matches no AdSlotType key, so
        // the type becomes null.
        mType = AdSlotType.getByKey(ad.optString(AdSlotJson.TYPE));
        mCloseDelay = ad.optInt(AdSlotJson.INTERSTITIAL_CLOSE_DELAY, -1);
        mLoadTimeout = ad.optInt(AdSlotJson.LOAD_TIMEOUT, -1);

        // The click through flag comes as an array whose first object holds the "value".
        final JSONArray clickThroughEnabled = ad.optJSONArray(AdSlotJson.CLICK_THROUGH_ENABLED);

        if (clickThroughEnabled != null && clickThroughEnabled.length() > 0) {
            // The fallback is the field itself, which is still false at this point, so a wrapper
            // object without value gives false.
            mClickThroughEnabled = clickThroughEnabled.getJSONObject(0)
                                                      .optBoolean(AdSlotJson.VALUE,
                                                                  mClickThroughEnabled);
        } else {
            mClickThroughEnabled = false;
        }

        final JSONArray toastDuration = ad.optJSONArray(AdSlotJson.TOAST_DURATION);

        if (toastDuration != null && toastDuration.length() > 0) {
            mToastDuration = toastDuration.getJSONObject(0)
                                          .optInt(AdSlotJson.VALUE, DEFAULT_TOAST_DURATION);
        } else {
            mToastDuration = DEFAULT_TOAST_DURATION;
        }

        // Only the first line item is used, and a slot with no or empty lineItems keeps the
        // slot-level values and nothing else.
        if (shouldUseFirstLineItemOnly) {
            final JSONArray lineItems = ad.optJSONArray(AdSlotJson.LINE_ITEMS);

            if (lineItems != null && lineItems.length() > 0) {
                final JSONObject firstLineItem = lineItems.getJSONObject(0);

                // Eligibility must come first because parseIncentivization checks isIncentivized,
                // which reads mRewardCreative; the line item pass must come last so it can stamp
                // the impression id on the credit built here.
                parseRewardEligibility(this, firstLineItem);
                parseIncentivization(this, ad);
                parseLineItemAndCreatives(this, firstLineItem);
            }
        }
    }

    public AdModel(final JSONObject ad,
                   final String requestId,
                   final int defaultRotationInterval,
                   final int defaultPrestitialLoadInterval) throws JSONException {
        // Always parses the first line item; an empty lineItems array gives a model with slot
        // fields only.
        this(ad, requestId, defaultRotationInterval, defaultPrestitialLoadInterval, true);
    }

    /**
     * The slot object is used before any null check, so it must not be null. A missing lineItems
     * key gives an empty list.
     */
    public static List<AdModel> getAdsWithRequestId(final JSONObject ad,
                                          final String requestId,
                                          final int defaultRotationInterval,
                                          final int defaultPrestitialLoadInterval) throws JSONException {
        final List<AdModel> incentivizedAds = new ArrayList<>();

        final JSONArray lineItems = ad.optJSONArray(AdSlotJson.LINE_ITEMS);

        if (lineItems == null) {
            return incentivizedAds;
        }

        // Any JSONException thrown for one line item leaves the loop, so the caller gets an
        // exception and no partial list.
        for (int i = 0; i < lineItems.length(); ++i) {
            /* create one ad per line item from the shared slot data */
            final AdModel incentivizedAd = new AdModel(ad,
                                                       requestId,
                                                       defaultRotationInterval,
                                                       defaultPrestitialLoadInterval,
                                                       false);

            // Parse the line item into the ad and add it to the incentivizedAds collection.
            final JSONObject lineItem = lineItems.getJSONObject(i);

            // Same order as the constructor uses, and for the same reason: eligibility, then slot
            // watch-to-earn data, then line item fields and overrides.
            parseRewardEligibility(incentivizedAd, lineItem);
            parseIncentivization(incentivizedAd, ad);
            parseLineItemAndCreatives(incentivizedAd, lineItem);

            incentivizedAds.add(incentivizedAd);
        }

        return incentivizedAds;
    }

    private static void parseRewardEligibility(final AdModel ad, final JSONObject lineItem) throws JSONException {
        if (lineItem == null) {
            throw new JSONException("line item json is null");
        }

        // getJSONArray throws when creatives is missing or is not an array, so each line item must
        // carry one.
        final JSONArray creatives = lineItem.getJSONArray(LineItemJson.CREATIVES);

        // With an empty creatives array the reward flag keeps its prior value, false for a new
        // model.
        if (creatives != null && creatives.length() > 0) {
            ad.mRewardCreative = creatives.getJSONObject(0)
                                          .optBoolean(CreativeJson.INCENTIVIZED, false);
        }
    }

    private static void parseIncentivization(final AdModel ad, final JSONObject adRequest) throws JSONException {
        if (adRequest == null) {
            throw new JSONException("json response is null");
        }

        // This depends on mRewardCreative from parseRewardEligibility or a slot type of
        // watch2earn; otherwise no credit, reward or localization data is read from the slot.
        if (ad.isIncentivized()) {
            // W2E data is read from the slot object, outside of the line items.
            ad.mIncentivizedCredit = new IncentivizedCredit(ad.mSlotName,
                                                            adRequest.optString(AdSlotJson.W2E_REWARD_CLAIM),
                                                            adRequest.optString(AdSlotJson.W2E_REWARD_CLAIM_SIGNATURE),
                                                            adRequest.optString(AdSlotJson.W2E_PROVIDER_PAYLOAD),
                                                            adRequest.optString(AdSlotJson.W2E_PROVIDER_PAYLOAD_SIGNATURE));

            // Becomes an empty string when the slot has no activity id.
            ad.mIncentivizedActivityId = adRequest.optString(AdSlotJson.W2E_ACTIVITY_ID);

            // Only the first reward object is used; with no w2eRewards array the reward stays
            // null.
            if (adRequest.optJSONArray(AdSlotJson.W2E_REWARD) != null
                && adRequest.optJSONArray(AdSlotJson.W2E_REWARD).getJSONObject(0) != null) {
                final JSONObject w2eReward = adRequest.optJSONArray(AdSlotJson.W2E_REWARD)
                                                      .getJSONObject(0);

                ad.mIncentivizedReward = new IncentivizedReward(w2eReward.optString(IncentivizedRewardJson.TYPE),
                                                                w2eReward.optString(IncentivizedRewardJson.VALUE));
            }

            if (adRequest.optJSONArray(AdSlotJson.W2E_LOCALIZATION_MAP) != null
                && adRequest.getJSONArray(AdSlotJson.W2E_LOCALIZATION_MAP).optJSONObject(0) != null) {
                // Both the raw localization object and its flattened map are kept; the map is
                // built from the object just stored, so the two steps must stay in this order.
                ad.mIncentivizedLocalizationJsonObject = adRequest.getJSONArray(AdSlotJson.W2E_LOCALIZATION_MAP)
                                                                  .getJSONObject(0);
                ad.mIncentivizedLocalizationMap = ad.createWatchToEarnLocalizationMap();
            }
        }
    }

    private static void parseLineItemAndCreatives(final AdModel incentivizedAd,
                                           final JSONObject lineItem) throws JSONException {
        // Line item id and impression id are required and throw JSONException when absent; target
        // game name becomes an empty string and target game id 0 when missing.
        incentivizedAd.mLineItemId = lineItem.getInt(LineItemJson.ID);
        incentivizedAd.mImpressionId = lineItem.getString(LineItemJson.IMPRESSION_ID);
        incentivizedAd.mTargetGameName = lineItem.optString(LineItemJson.TARGET_GAME_NAME);
        incentivizedAd.mTargetGameId = lineItem.optLong(LineItemJson.TARGET_GAME_ID);

        // Only the first object of localizationMaps is copied, one map entry per key.
        if (lineItem.optJSONArray(LineItemJson.LOCALIZATION_MAP) != null
            && lineItem.getJSONArray(LineItemJson.LOCALIZATION_MAP).optJSONObject(0) != null) {
            final JSONObject localizations = lineItem.getJSONArray(LineItemJson.LOCALIZATION_MAP)
                                                     .getJSONObject(0);

            final Iterator<?> keys = localizations.keys();

            while (keys.hasNext()) {
                final String key = (String) keys.next();

                incentivizedAd.mLineItemLocalizationMap.put(key, localizations.getString(key));
            }
        }

        // This throws when creatives is missing; with an empty array no creative fields or
        // overrides are applied.
        final JSONArray jsonCreatives = lineItem.getJSONArray(LineItemJson.CREATIVES);

        if (jsonCreatives != null && jsonCreatives.length() > 0) {
            // Only the first creative is parsed; any later creatives in the array are ignored.
            final JSONObject creative = jsonCreatives.getJSONObject(0);

            // Parse the values of the first creative
            incentivizedAd.parseCreative(creative);

            // Update the ad model based on the creative's ad slot overrides
            final String overrides = creative.optString(CreativeJson.AD_SLOT_OVERRIDES);
            // The overrides arrive as a string field and are turned into an object here; a null
            // result leaves the model unchanged, since setOverridesIfPresent returns early on
            // null.
            final JSONObject overridesJSONObj = DatabaseModel.getJSONObject(overrides, CreativeJson.AD_SLOT_OVERRIDES);

            incentivizedAd.setOverridesIfPresent(overridesJSONObj);
        }

        // This runs after the overrides, which may have replaced the credit, so the credit in use
        // at the end always gets this line item's impression id.
        if (incentivizedAd.mIncentivizedCredit != null) {
            incentivizedAd.mIncentivizedCredit.setImpressionId(incentivizedAd.mImpressionId);
        }
    }

    private void parseCreative(final JSONObject jsonAdCreative) throws JSONException {
        if (jsonAdCreative == null) {
            throw new JSONException("creative json is null");
        }

        // The id and type keys are required; an unknown type string gives a null creative type
        // through getByKey.
        mCreativeId = jsonAdCreative.getInt(CreativeJson.ID);
        mCreativeType = AdCreativeType.getByKey(jsonAdCreative.getString(CreativeJson.TYPE));
        // The null default keeps a missing redirect as null, unlike the empty strings optString
        // gives for provider id and launch URL.
        mRedirectURL = jsonAdCreative.optString(CreativeJson.REDIRECT, null);
        // -1 marks a creative with no duration.
        mDuration = jsonAdCreative.optInt(CreativeJson.DURATION, -1);
        mProviderId = jsonAdCreative.optString(CreativeJson.PROVIDER_ID);
        mInternalFeaturesAccess = jsonAdCreative.optBoolean(CreativeJson.INTERNAL_FEATURES_ACCESS, false);
        mLaunchUrl = jsonAdCreative.optString(CreativeJson.LAUNCH_URL);

        final JSONArray contents = jsonAdCreative.optJSONArray(CreativeJson.CONTENTS);

        if (contents != null) {
            final int length = contents.length();

            // Each content object becomes an AdContent and is appended in array order;
            // getFirstAdContent returns the one from index 0.
            for (int i = 0; i < length; i++) {
                final JSONObject contentItem = contents.getJSONObject(i);
                final AdContent adContent = new AdContent(contentItem);

                mAdContents.add(adContent);
            }
        }

        final JSONArray trackingUrls = jsonAdCreative.optJSONArray(CreativeJson.TRACKING_URLS);
        if(trackingUrls != null) {
            int length = trackingUrls.length();
            for (int i = 0; i < length; i++) {
                // Each entry is read with getString, and URLs are appended in array order.
                this.mTrackingUrls.add(trackingUrls.getString(i));
            }
        }
    }

    @Deprecated
    public void setAdSlotType(final AdSlotType type) {
        // Changing the type also changes isIncentivized, but no watch-to-earn data is parsed here.
        mType = type;
    }

    /**
     * Null overrides become an empty string, and parsing that throws, so the method returns with
     * no field changed. A non-null object is turned to text and parsed again, giving a separate
     * copy to read from.
     */
    public void setOverridesIfPresent(final JSONObject adSlotOverrides) {
        // Without overrides parsing fails and the processing is short circuited
        final JSONObject overridesJSONObj;

        try {
            final String override = adSlotOverrides == null ? "" : adSlotOverrides.toString();

            overridesJSONObj = new JSONObject(override);
        } catch (final JSONException exception) {
            // Return because there's no override json in this case
            return;
        }

        // Each value falls back to the field's current value, so keys missing from the overrides
        // leave those fields as they are.
        mHeight = overridesJSONObj.optInt(AdSlotJson.HEIGHT,
                                          getHeight());
        mWidth = overridesJSONObj.optInt(AdSlotJson.WIDTH,
                                         getWidth());
        // Uses the plural rotationIntervals and rotationCaps keys, which may be wrapped as
        // [{"value": X}] or given as a plain int.
        mRotationInterval = optIntFromOverrides(overridesJSONObj,
                                                AdSlotJson.ROTATION_INTERVALS,
                                                getRotationInterval());
        mRotationCap = optIntFromOverrides(overridesJSONObj,
                                           AdSlotJson.ROTATION_CAPS,
                                           getRotationCap());
        // A missing type key falls back to the current key. With no current type the fallback is
        // null, so the type stays null; an unknown override string sets it to null.
        mType = AdSlotType.getByKey(overridesJSONObj.optString(AdSlotJson.TYPE,
                                                               getAdSlotType() == null ? null : getAdSlotType().getKey()));
        mCloseDelay = overridesJSONObj.optInt(AdSlotJson.INTERSTITIAL_CLOSE_DELAY,
                                              getInterstitialCloseDelay());
        mLoadTimeout = overridesJSONObj.optInt(AdSlotJson.LOAD_TIMEOUT,
                                               getLoadTimeout());

        // Click through uses the same wrapper array as the slot; without it the flag keeps its
        // current value.
        if (overridesJSONObj.optJSONArray(AdSlotJson.CLICK_THROUGH_ENABLED) != null
        	&& overridesJSONObj.optJSONArray(AdSlotJson.CLICK_THROUGH_ENABLED)
        	                   .optJSONObject(0) != null) {
            mClickThroughEnabled = overridesJSONObj.optJSONArray(AdSlotJson.CLICK_THROUGH_ENABLED)
                                                   .optJSONObject(0)
                                                   .optBoolean(AdSlotJson.VALUE,
                                                               mClickThroughEnabled);
        }

        // This check runs after the type override above, so an override to the incentivized type
        // also triggers the watch-to-earn overrides. Each credit part falls back to the current
        // credit's value, or to an empty string when there is no current credit.
        if (isIncentivized()) {
            final IncentivizedCredit credit = getIncentivizedCredit() != null
                                              ? getIncentivizedCredit()
                                              : new IncentivizedCredit(mSlotName, "", "", "", "");
            mIncentivizedCredit = new IncentivizedCredit(mSlotName,
                                                         overridesJSONObj.optString(AdSlotJson.W2E_REWARD_CLAIM,
                                                                                    credit.getRewardClaim()),
                                                         overridesJSONObj.optString(AdSlotJson.W2E_REWARD_CLAIM_SIGNATURE,
                                                                                    credit.getRewardClaimSignature()),
                                                         overridesJSONObj.optString(AdSlotJson.W2E_PROVIDER_PAYLOAD,
                                                                                    credit.getProviderPayload()),
                                                         overridesJSONObj.optString(AdSlotJson.W2E_PROVIDER_PAYLOAD_SIGNATURE,
                                                                                    credit.getProviderPayloadSignature()));
            // Keeps the current activity id when the overrides have none.
            mIncentivizedActivityId = overridesJSONObj.optString(AdSlotJson.W2E_ACTIVITY_ID,
                                                                 getW2EActivityId());

            // A reward in the overrides replaces the current one; otherwise the reward parsed from
            // the slot is kept.
            if (overridesJSONObj.optJSONArray(AdSlotJson.W2E_REWARD) != null
            	&& overridesJSONObj.optJSONArray(AdSlotJson.W2E_REWARD)
            	                   .optJSONObject(0) != null) {
                final JSONObject incentivizedReward = overridesJSONObj.optJSONArray(AdSlotJson.W2E_REWARD)
                                                                      .optJSONObject(0);
                final String incentivizedRewardType = incentivizedReward.optString(IncentivizedRewardJson.TYPE);
                final String incentivizedRewardValue = incentivizedReward.optString(IncentivizedRewardJson.VALUE);

                mIncentivizedReward = new IncentivizedReward(incentivizedRewardType,
                                                             incentivizedRewardValue);
            }

            if (overridesJSONObj.optJSONArray(AdSlotJson.W2E_LOCALIZATION_MAP) != null
            	&& overridesJSONObj.optJSONArray(AdSlotJson.W2E_LOCALIZATION_MAP)
            	                   .optJSONObject(0) != null) {
                // Reads the localization object from the override argument itself; the flattened
                // map is then rebuilt from it.
                mIncentivizedLocalizationJsonObject = adSlotOverrides.optJSONArray(AdSlotJson.W2E_LOCALIZATION_MAP)
                                                                     .optJSONObject(0);
                mIncentivizedLocalizationMap = createWatchToEarnLocalizationMap();
            }
        }
    }

    /**
     * Falls back to a plain int under the key, then to defaultValue, so for example
     * {"rotationIntervals":[{"value":30}]} gives 30.
     */
    private int optIntFromOverrides(final JSONObject overridesJson,
                                    final String key,
                                    final int defaultValue) {
        // Override values may come down as an array that looks like [{"value": X}]. Thus,
        // we optJSONArray and try to pull the value from the first object in that array. If that
        // fails then we fall back to a plain int under the same key, or the default value.
        final JSONArray overridesValues = overridesJson.optJSONArray(key);

        if (overridesValues != null && overridesValues.length() > 0) {
            final JSONObject firstOverride = overridesValues.optJSONObject(0);

            // A first element without a value key drops through to the plain int lookup below.
            if (firstOverride != null && firstOverride.has(AdSlotJson.VALUE)) {
                return firstOverride.optInt(AdSlotJson.VALUE, defaultValue);
            }
        }

        // For {"rotationIntervals":45} there is no array, so this returns 45; for [{}], or a key
        // that is absent, it returns defaultValue.
        return overridesJson.optInt(key, defaultValue);
    }

    public String getLaunchURL() {
        return mLaunchUrl;
    }

    /**
     * @return the lineItemLocalizationMap
     */
    public Map<String, String> getLineItemLocalizationMap() {
        return mLineItemLocalizationMap;
    }

    /**
     * @return the target game name
     */
    public String getTargetGameName() {
        return mTargetGameName;
    }

    /**
     * @return the target game id
     */
    public long getTargetGameId() {
        return mTargetGameId;
    }

    /**
     * @return the request id
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * @return the adSlotName
     */
    public String getAdSlotName() {
        return mSlotName;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * @return rotation interval (0 for no rotation)
     */
    public int getRotationInterval() {
        return mRotationInterval;
    }

    /**
     * Checks whether the model has set up rotation.
     *
     * @return true if the model needs to rotate
     */
    public boolean shouldRotate() {
        // An interval of 0, the value for no rotation, or any negative interval gives false.
        return mRotationInterval > 0;
    }

    /**
     * @return the rotationCap
     */
    public int getRotationCap() {
        return mRotationCap;
    }

    /**
     * @return the interstitial close delay
     */
    public int getInterstitialCloseDelay() {
        return mCloseDelay;
    }

    /**
     * @return the interval between prestitial loads
     */
    public int getPrestitialLoadInterval() {
        return mPrestitialLoadInterval;
    }

    /**
     * @return the load timeout (-1 when not set)
     */
    public int getLoadTimeout() {
        return mLoadTimeout;
    }

    /**
     * @return the adSlotType
     */
    public AdSlotType getAdSlotType() {
        return mType;
    }

    /**
     * @return the lineItemId
     */
    public long getLineItemId() {
        // Returns the int line item id widened to long.
        return mLineItemId;
    }

    /**
     * @return the impression id
     */
    public String getImpressionId() {
        return mImpressionId;
    }

    /**
     * @return the creativeId
     */
    public long getCreativeId() {
        return mCreativeId;
    }

    /**
     * @return the creativeType
     */
    public AdCreativeType getAdCreativeType() {
        return mCreativeType;
    }

    /**
     * @return the redirectURL
     */
    public String getRedirectURL() {
        return mRedirectURL;
    }

    /**
     * @return the duration
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * @return the Provider ID, or null if empty
     */
    public String getProviderId() {
        // Empty strings are turned into null, so a creative without providerId, which optString
        // turns into "", reports null.
        return (mProviderId != null && mProviderId.length() > 0) ? mProviderId : null;
    }

    /**
     * @return the adContents
     */
    public List<AdContent> getAdContents() {
        return mAdContents;
    }

    /**
     * @return the tracking urls
     */
    public List<String> getTrackingUrls(){
        return mTrackingUrls;
    }

    public boolean hasAdContent() {
        // True once parseCreative has added at least one content item.
        return getAdContents() != null && getAdContents().size() > 0;
    }

    public AdContent getFirstAdContent() {
        return hasAdContent() ? getAdContents().get(0) : null;
    }

    public IncentivizedReward getIncentivizedReward() {
        return mIncentivizedReward;
    }

    public String getWatchToEarnLocalizedValue(final String key) {
        // Looks the key up in the raw watch-to-earn object; a missing key or a model without that
        // object gives null.
        return (mIncentivizedLocalizationJsonObject != null)
        	   ?
        	   mIncentivizedLocalizationJsonObject.optString(key,
                                                             null)
        	   : null;
    }

    /**
     * Flattens the raw watch-to-earn localization object into a new map, one entry per key, with
     * each value read through getWatchToEarnLocalizedValue. Returns null when no object has been
     * parsed.
     */
    private Map<String, String> createWatchToEarnLocalizationMap() {
        final Map<String, String> localizationMap;

        if (mIncentivizedLocalizationJsonObject == null) {
            localizationMap = null;
        } else {
            localizationMap = new HashMap<>();

            final Iterator<String> keys = mIncentivizedLocalizationJsonObject.keys();

            while (keys.hasNext()) {
                final String key = keys.next();
                final String value = getWatchToEarnLocalizedValue(key);

                localizationMap.put(key, value);
            }
        }

        return localizationMap;
    }

    public Map<String, String> getWatchToEarnLocalizationMap() {
        return mIncentivizedLocalizationMap;
    }

    public JSONObject getWatchToEarnLocalizationMapJson() {
        return mIncentivizedLocalizationJsonObject;
    }

    public IncentivizedCredit getIncentivizedCredit() {
        return mIncentivizedCredit;
    }

    public String getW2EActivityId() {
        return mIncentivizedActivityId;
    }

    public boolean isIncentivized() {
        // True when the first creative is flagged incentivized or the slot type is watch2earn;
        // either alone is enough.
        return (mRewardCreative || mType == AdSlotType.Incentivized);
    }

    public int getToastDuration() {
        return mToastDuration;
    }

    public String getIncentivizedCongratsMsg() {
        // The map is null unless a watch-to-earn localization map was parsed; then there is no
        // message.
        return (mIncentivizedLocalizationMap != null) ? mIncentivizedLocalizationMap.get(W2E_CONGRATS_MESSAGE_KEY) : null;
    }

    public boolean hasInternalFeaturesAccess() {
        return mInternalFeaturesAccess;
    }

    public boolean isClickThroughEnabled() {
        return mClickThroughEnabled;
    }

    /**
     * Two models are equal when creative id, creative type and slot name match, with two null slot
     * names counted as equal; other fields such as line item or impression id are ignored.
     */
    @Override
    public boolean equals(final Object o) {
        final boolean equal;

        if (this == o) {
            equal = true;
        } else if (o == null) {
            equal = false;
        } else if (getClass() != o.getClass()) {
            equal = false;
        } else {
            final AdModel other = (AdModel) o;

            if (mCreativeId != other.mCreativeId) {
                equal = false;
            } else if (mCreativeType != other.mCreativeType) {
                equal = false;
            } else {
                if (mSlotName == null) {
                    if (other.mSlotName != null) {
                        equal = false;
                    } else {
                        equal = true;
                    }
                } else if (!mSlotName.equals(other.mSlotName)) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
        }

        return equal;
    }

    /**
     * Combines the same three fields that equals compares, so equal models hash alike. A null type
     * or name adds 0; with creative id 7 and both null the result is (31 + 7) * 31 * 31 = 36518.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + mCreativeId;
        result = prime * result + ((mCreativeType == null) ? 0 : mCreativeType.hashCode());
        result = prime * result + ((mSlotName == null) ? 0 : mSlotName.hashCode());

        return result;
    }

    /**
     * Enumeration of possible creative types returned by ads endpoint.
     */
    public enum AdCreativeType {
        /**
         * Indicates an image ad.
         */
        Image("IMAGE"),

        /**
         * Indicates a video ad.
         */
        Video("VIDEO"),

        /**
         * Indicates a rich ad.
         */
        Rich("RICH"),

        /**
         * Indicates a 3rd party ad.
         */
        ThirdParty("THIRDPARTY"),

        /**
         * Indicates an ad that contains configuration values.
         */
        Configuration("ZAC_CONFIGURATION"),

        /**
         * Indicates an OfferWall ad
         */
        OfferWall("OFFERWALL");

        /**
         * The raw string that getByKey compares with the value of the creative type key.
         */
        private String mKey;

        private AdCreativeType(final String key) {
            mKey = key;
        }

        /**
         * Returns the raw string key.
         *
         * @return the key
         */
        public String getKey() {
            return mKey;
        }

        /**
         * Returns the {@link AdCreativeType} that matches a key, or null if not matched.
         *
         * @param key the key to match
         * @return an AdCreativeType instance, or null
         */
        public static AdCreativeType getByKey(final String key) {
            // A linear, case-sensitive search through values() that returns the first match. A
            // null or unknown key matches nothing and gives null.
            AdCreativeType matchingType = null;

            for (final AdCreativeType type : values()) {
                if (type.getKey().equals(key)) {
                    matchingType = type;
                    break;
                }
            }

            return matchingType;
        }
    }

    /**
     * AdSlot json keys.
     */
    public interface AdSlotJson {
        /**
         * Read from a wrapper array whose first object holds the flag under VALUE, both on the
         * slot and in overrides.
         */
        public static final String CLICK_THROUGH_ENABLED = "clickThroughEnabled";

        public static final String HEIGHT = "height";

        public static final String INTERSTITIAL_CLOSE_DELAY = "interstitialCloseDelay";

        public static final String LINE_ITEMS = "lineItems";

        public static final String LOAD_TIMEOUT = "loadTimeout";

        public static final String NAME = "name";

        public static final String PRESTITIAL_LOAD_INTERVAL = "prestitialLoadInterval";

        public static final String ROTATION_CAP = "rotationCap";

        /**
         * Read only by setOverridesIfPresent; the slot itself uses the singular ROTATION_CAP key.
         */
        public static final String ROTATION_CAPS = "rotationCaps";

        public static final String ROTATION_INTERVAL = "rotationInterval";

        /**
         * Read only by setOverridesIfPresent; the slot itself uses the singular ROTATION_INTERVAL
         * key.
         */
        public static final String ROTATION_INTERVALS = "rotationIntervals";

        public static final String TOAST_DURATION = "toastDuration";

        public static final String TYPE = "type";

        /**
         * The key inside the first object of the wrapper arrays for click through, toast duration
         * and override caps and intervals.
         */
        public static final String VALUE = "value";

        public static final String W2E_ACTIVITY_ID = "w2eActivityId";

        /**
         * An array whose first object is the raw watch-to-earn localization object.
         */
        public static final String W2E_LOCALIZATION_MAP = "w2eLocalizationMaps";

        public static final String W2E_PROVIDER_PAYLOAD = "w2eProviderPayload";

        public static final String W2E_PROVIDER_PAYLOAD_SIGNATURE = "w2eProviderPayloadSignature";

        /**
         * An array whose first object supplies reward type and value.
         */
        public static final String W2E_REWARD = "w2eRewards";

        public static final String W2E_REWARD_CLAIM = "w2eRewardClaim";

        public static final String W2E_REWARD_CLAIM_SIGNATURE = "w2eRewardClaimSignature";

        public static final String WIDTH = "width";
    }

    /**
     * Enumeration of possible AdSlot types returned by ads endpoint.
     */
    public enum AdSlotType {
        /**
         * A banner ad.
         */
        Banner("banner"),

        /**
         * An incentivized ad.
         */
        Incentivized("watch2earn"),

        /**
         * An interstitial ad.
         */
        Interstitial("interstitial"),

        /**
         * A prestitial ad.
         */
        Prestitial("prestitial"),

        /**
         * A slot meant to hold configuration creatives.
         */
        Configuration("zacConfiguration"),

        /**
         * The cross promotion news tab layout.
         */
        XPromoNewsTab("xnewstab"),

        /**
         * The cross promotion ticker layout.
         */
        XPromoTicker("xticker"),

        /**
         * The cross promotion chiclet layout.
         */
        XPromoChiclet("xchiclets");

        /**
         * Compared against the type string from the slot or its overrides; watch2earn is the key
         * that makes a model incentivized.
         */
        private final String mKey;

        private AdSlotType(final String key) {
            mKey = key;
        }

        /**
         * Returns the raw string key.
         *
         * @return the key
         */
        public String getKey() {
            return mKey;
        }

        /**
         * Returns the {@link AdSlotType} that matches a key, or null if not matched.
         *
         * @param key the key to match
         * @return an AdSlotType enum instance, or null
         */
        public static AdSlotType getByKey(final String key) {
            // Same first-match, case-sensitive search as AdCreativeType.getByKey; an empty, null
            // or unknown key returns null.
            AdSlotType matchingType = null;

            for (final AdSlotType type : values()) {
                if (type.getKey().equals(key)) {
                    matchingType = type;
                    break;
                }
            }

            return matchingType;
        }

    }

    interface CreativeJson {
        /**
         * Its value is read as a string and turned into an object before being applied to the
         * model.
         */
        public static final String AD_SLOT_OVERRIDES = "adSlotOverrides";

        public static final String CONTENTS = "contents";

        public static final String DURATION = "duration";

        public static final String ID = "id";

        /**
         * Read only from the first creative of a line item, and it sets the reward flag.
         */
        public static final String INCENTIVIZED = "incentivized";

        public static final String INTERNAL_FEATURES_ACCESS = "internalFeaturesAccess";

        public static final String LAUNCH_URL = "launchUrl";

        public static final String PROVIDER_ID = "providerId";

        public static final String REDIRECT = "redirect";

        /**
         * An array of URL strings copied in order into the tracking list.
         */
        public static final String TRACKING_URLS = "trackingURLs";

        public static final String TYPE = "type";
    }

    /**
     * IncentivizedReward json keys.
     */
    interface IncentivizedRewardJson {
        public static final String TYPE = "type";

        public static final String VALUE = "value";
    }

    interface LineItemJson {
        public static final String CREATIVES = "creatives";

        public static final String ID = "id";

        public static final String IMPRESSION_ID = "impressionId";

        /**
         * An array whose first object is copied key by key into the line item localization map.
         */
        public static final String LOCALIZATION_MAP = "localizationMaps";

        public static final String TARGET_GAME_ID = "targetGameId";

        public static final String TARGET_GAME_NAME = "targetGameName";
    }

    /**
     * W2ELocalizationMap json keys.
     */
    public interface W2ELocalizationMapJson {
        public static final String CONFIRM_DISMISS_MSG = "confirmDismissMessage";

        public static final String CONFIRM_DISMISS_RESUME_BUTTON = "confirmDismissResumeButton";

        public static final String CONFIRM_DISMISS_STOP_BUTTON = "confirmDismissStopButton";

        /**
         * Same text as the key that getIncentivizedCongratsMsg looks up in the flattened
         * watch-to-earn map.
         */
        public static final String CONGRATS_MSG = "congratsMsg";
    }

}
