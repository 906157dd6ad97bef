package com.meldelix.sdk.mobileads.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Value model object for interstitial content of an ad.
 */
public class AdContent {

    private static final String HTTP_MODIFIER = "http:";

    /**
     * The type of content as classified by the ads backend.
     */
    public static enum ContentClass {
        CONTENT("content"),
        BRANDED_ASSET("brandedAsset"),
        THIRDPARTY("thirdParty"),
        UNSUPPORTED("unsupported"),
        XPROMO_NEWSTAB("xnewstab");

        private final String mJsonValue;

        ContentClass(String jsonValue) {
            mJsonValue = jsonValue;
        }

        public String getJsonValue() {
            return mJsonValue;
        }

        public static ContentClass getContentClassForJsonValue(String jsonValue) {
            for(ContentClass toCheck : ContentClass.values()) {
                // Matching ignores case. A missing or unknown class returns UNSUPPORTED, never
                // null.
                if(toCheck.mJsonValue.equalsIgnoreCase(jsonValue)) {
                    return toCheck;
                }
            }

            return UNSUPPORTED;
        }
    }

    /**
     * The form of the payload: a URL of the content or the content itself (HTML).
     */
    public static enum PayloadType {
        URL("url"),
        HTML("html"),
        UNSUPPORTED("unsupported");

        private final String mJsonValue;

        PayloadType(String jsonValue) {
            mJsonValue = jsonValue;
        }

        public String getJsonValue() {
            return mJsonValue;
        }

        /**
         * Matching ignores case. A missing or unknown type returns UNSUPPORTED, never null.
         */
        public static PayloadType getPayloadTypeForJsonValue(String jsonValue) {
            for (PayloadType toCheck : PayloadType.values()) {
                if (toCheck.mJsonValue.equalsIgnoreCase(jsonValue)) {
                    return toCheck;
                }
            }

            return UNSUPPORTED;
        }
    }

    /**
     * The progress indicator a video ad shows while it plays.
     */
    public static enum ProgressType {
        NONE("none"),
        TIMER("timer"),
        POWER_BAR("powerBar");

        private final String mJsonValue;

        ProgressType(String jsonValue) {
            mJsonValue = jsonValue;
        }

        public String getJsonValue() {
            return mJsonValue;
        }

        /**
         * Matching ignores case. A missing or unknown type returns NONE, never null.
         */
        public static ProgressType getProgressTypeForJsonValue(String jsonValue) {
            for (ProgressType toCheck : ProgressType.values()) {
                if (toCheck.mJsonValue.equalsIgnoreCase(jsonValue)) {
                    return toCheck;
                }
            }

            return NONE;
        }
    }

    /**
     * JSON keys representing an interstitial ad
     */
    public interface Json {
        public static final String ID = "id";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        public static final String CONTENT_TYPE = "type";
        public static final String SUBTYPE = "subtype";
        public static final String PAYLOAD_TYPE = "payloadType";
        public static final String PAYLOAD = "payload";
        public static final String PAYLOAD_BASE_URL = "payloadBaseUrl";
        public static final String BITRATE = "bitrate";
        public static final String PUB_ID = "publisherId";
        public static final String ZONE_ID = "zoneId";
        public static final String TEXT = "text";
        public static final String SUBTEXT = "subtext";
        public static final String VIDEO_PROGRESS_TYPE = "videoProgressType";
        public static final String CLASS = "class";
    }

    private long mId;
    private final int mHeight;
    private final int mWidth;
    private final String mSubType;
    private String mPayload;
    private final PayloadType mPayloadType;
    private final String mPayloadBaseUrl;
    private final int mBitrate;
    private final String mPubId;
    private final String mZoneId;
    private final String mOfferText;
    private final String mOfferSubText;
    private final ProgressType mVideoProgressType;
    private final ContentClass mContentClass;
    private int mAutoRoll;
    private boolean mBadging;

    public int getAutoRoll() {
        return mAutoRoll;
    }

    public boolean getBadging() {
        return mBadging;
    }

    /**
     * Create the content for an ad from JSONObject
     * @param json JSON representation of ad
     * @throws org.json.JSONException if json is null or a news tab payload is not valid JSON
     */
    public AdContent(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("json is null");
        }

        // Missing numeric keys give 0 and missing string keys give "", so none of these fields are
        // null.
        mId = json.optLong(Json.ID);
        mHeight = json.optInt(Json.HEIGHT);
        mWidth = json.optInt(Json.WIDTH);
        mSubType = json.optString(Json.SUBTYPE);
        // The payload type must be assigned before processPayload runs, because processPayload
        // reads it through getPayloadType(). Reordering these lines would skip the scheme fix for
        // URL payloads.
        mPayloadType = PayloadType.getPayloadTypeForJsonValue(json.optString(Json.PAYLOAD_TYPE));
        mPayload = this.processPayload(json.optString(Json.PAYLOAD));
        // Unlike the other strings, a missing base URL yields null rather than "".
        mPayloadBaseUrl = json.optString(Json.PAYLOAD_BASE_URL, null);

        mBitrate = json.optInt(Json.BITRATE);
        mPubId = json.optString(Json.PUB_ID);
        mZoneId = json.optString(Json.ZONE_ID);
        mOfferText = json.optString(Json.TEXT);
        mOfferSubText = json.optString(Json.SUBTEXT);
        mVideoProgressType = ProgressType.getProgressTypeForJsonValue(
                json.optString(Json.VIDEO_PROGRESS_TYPE));

        mContentClass = ContentClass.getContentClassForJsonValue(json.optString(Json.CLASS));

        if (mContentClass != null && mContentClass == ContentClass.XPROMO_NEWSTAB) {
            // The raw payload is parsed here, not the processed one. A payload that is missing
            // ("") or not valid JSON throws JSONException out of the constructor.
            JSONObject payloadObj = new JSONObject(json.optString(Json.PAYLOAD));
            if (payloadObj != null) {
                // A missing autoRoll leaves 0.
                mAutoRoll = payloadObj.optInt("autoRoll");
                JSONObject badging = payloadObj.optJSONObject("badging");
                if (badging != null) {
                    // getString throws JSONException when the badging object has no "badging" key,
                    // failing the whole constructor.
                    String str = badging.getString("badging");
                    // Only "on", in any case, turns badging on; any other value leaves it false.
                    if (str.equalsIgnoreCase("on")) {
                        mBadging = true;
                    }
                }
            }
        }
    }

    /**
     * Get the content ID
     * @return content ID
     */
    public long getId() {
        return mId;
    }

    /**
     * Get the height of the ad in native pixels
     * @return height in pixels
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Get the width of the ad in native pixels
     * @return width in pixels
     */
    public int getWidth() {
        return mWidth;
    }


    /**
     * Get the subtype for the content
     * @return content subtype
     */
    public String getSubType() {
        return mSubType;
    }

    /**
     * Get the payload for the ad, either a URL to a content (e.g. image or video) or a HTML blob
     * that contains references to resources.
     * @return payload
     */
    public String getPayload() {
        return mPayload;
    }

    /**
     * Get the payload type for the ad, this indicates if the payload is a URL or HTML.
     * @return Payload type
     */
    public PayloadType getPayloadType() {
        return mPayloadType;
    }

    public String getPayloadBaseUrl() {
        return mPayloadBaseUrl;
    }

    public String getPubId() {
        return mPubId;
    }

    public String getZoneId() {
        return mZoneId;
    }

    /**
     * Get the bitrate of the content. This will typically be set when requesting video or audio
     * content for bandwidth purposes.
     * @return stream bit-rate
     */
    public int getBitrate() {
        return mBitrate;
    }

    public ContentClass getContentClass() {
        return mContentClass;
    }

    public String getOfferText() {
        return mOfferText;
    }

    public ProgressType getVideoProgressType() {
        return mVideoProgressType;
    }

    public String getOfferSubText() {
        return mOfferSubText;
    }

    /**
     * Format payload as needed. This will prepend the scheme "http:" to a URL payload
     * starting with "//".
     *
     * @param payload payload
     * @return updated payload string
     */
    private String processPayload(String payload) {

        String newPayload = payload;
        if(this.getPayloadType() == PayloadType.URL) {
            // Null or empty payloads and non-URL payload types are returned unchanged.
            if(payload != null && payload.length() > 0) {
                // prepend the scheme if missing
                if(payload.startsWith("//")) {
                    newPayload = HTTP_MODIFIER + payload;
                }
            }
        }

        return newPayload;
    }
}
