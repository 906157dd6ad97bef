package com.meldelix.sdk.mobileads.model;

/**
 * Base for cross promotion models backed by an {@link AdModel}.
 */
abstract class BaseXPromoModel {

    /**
     * Set by subclasses through setAdModel. Every getter here goes through getAdModel.
     */
    private AdModel mAdModel;

    protected void setAdModel(final AdModel model) {
        mAdModel = model;
    }

    protected AdModel getAdModel() {
        // Fails fast instead of returning null, so every getter, including toString, throws
        // IllegalStateException until a model is set.
        if (mAdModel == null) {
            throw new IllegalStateException("Internal ad model uninitialized");
        }

        return mAdModel;
    }

    /**
     * @return the xpromo ad slot name
     */
    public String getXPromoAdSlotName() {
        return getAdModel().getAdSlotName();
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return getAdModel().getHeight();
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return getAdModel().getWidth();
    }

    /**
     * @return the request id
     */
    public String getRequestId() {
        return getAdModel().getRequestId();
    }

    /**
     * @return the impression id
     */
    public String getImpressionId() {
        return getAdModel().getImpressionId();
    }

    /**
     * @return the target game name
     */
    public String getTargetGameName() {
        return getAdModel().getTargetGameName();
    }

    /**
     * @return the target game id
     */
    public long getTargetGameId() {
        return getAdModel().getTargetGameId();
    }

    /**
     * @return the redirect url
     */
    public String getRedirectURL() {
        return getAdModel().getRedirectURL();
    }

    public String getLaunchURL() {
        return getAdModel().getLaunchURL();
    }

    /**
     * Summary of the underlying AdModel values.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Delegates to the same getters, so it also throws while no ad model is set.
        final StringBuilder sb = new StringBuilder();

        sb.append("adSlotName: ").append(getXPromoAdSlotName());
        sb.append(", height: ").append(getHeight());
        sb.append(", width: ").append(getWidth());
        sb.append(", requestId: ").append(getRequestId());
        sb.append(", impressionId: ").append(getImpressionId());
        sb.append(", targetGameName: ").append(getTargetGameName());
        sb.append(", targetGameId: ").append(getTargetGameId());
        sb.append(", redirectURL: ").append(getRedirectURL());
        sb.append(", launchURL: ").append(getLaunchURL());

        return sb.toString();
    }
}
