/*
 * Receives a chiclets fetch outcome: the loaded chiclet models, or the failed slot's name.
 */
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.XPromoChicletModel;

import java.util.List;

/**
 * Hears the result of XPromoChiclets.fetch.
 */
public interface XPromoChicletsDelegate {

    void onLoadedAd(List<XPromoChicletModel> chiclets);

    void onFailedToLoadAd(String adSlotName);
}
