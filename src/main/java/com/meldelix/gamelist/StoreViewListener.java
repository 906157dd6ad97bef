package com.meldelix.gamelist;

/**
 * Told which row of a StoreView was tapped. Coin packs are bought with money after a
 * confirmation, offers at once, and coin products are unlocked with coins.
 */
public interface StoreViewListener {
    public void onCoinProductPackageClicked(StoreOffer product);

    public void showPurchaseConfirm(PackProduct coinPack);

    public void onCoinProductClicked(StoreItem coinProduct);

    public void onCoinsInsufficient();
}
