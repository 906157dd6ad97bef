package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.XPromoChicletModel;

/**
 * Cross promotion chiclets: small tiles promoting other games, each a XPromoChicletModel.
 */
public interface XPromoChiclets {

    void setDelegate(XPromoChicletsDelegate delegate);

    /**
     * Loads up to maxLineItems chiclets (0 for the engine's default); the delegate hears the
     * result.
     */
    void fetch(int maxLineItems);

    boolean isLoaded();

    /**
     * Starts the promoted game (reported as a click).
     */
    void launch(XPromoChicletModel chicletModel);

    /**
     * Opens the chiclet's redirect URL (e.g. the store page).
     */
    void redirect(XPromoChicletModel chicletModel);

    /**
     * Launches the game when installed, else redirects.
     */
    void open(XPromoChicletModel chicletModel);

    void reportImpression(XPromoChicletModel chicletModel);

    /**
     * Reports that the loaded chiclets could not be shown.
     */
    void reportUnfulfilled();

    boolean isAppInstalled(XPromoChicletModel chicletModel);
}
