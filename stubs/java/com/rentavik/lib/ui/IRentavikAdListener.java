/* Stand-in for the Rentavik ad network SDK: the events of a RentavikView. */
package com.rentavik.lib.ui;

public interface IRentavikAdListener {
    void onExpand(boolean isFullScreen);

    void onHide();

    void onCollapse();

    void onShow();

    void viewDidChangeSize(AdSize sizeUs, AdSize sizeNs);

    void adNetworkDismissFullScreen(String adapterName);

    void adNetworkPresentFullScreen(String adapterName);

    void adNetworkWasClicked(String adapterName);

    void attemptingToLoad(String nextNetParam);

    void didLoad(String adCategory, boolean autoPlay);

    void didPrecacheAd(String adCategory);

    void failedToDisplayAds();

    void failedToLoad(String exceptionName);

    void finishRequestToServer();

    void requestThrottled(int errorId);

    void startRequestToServer();
}
