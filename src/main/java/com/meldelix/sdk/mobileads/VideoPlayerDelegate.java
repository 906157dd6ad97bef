package com.meldelix.sdk.mobileads;

/**
 * Hears what a VideoPlayer's video does.
 */
interface VideoPlayerDelegate {

    void onVideoDidLoad(VideoPlayer player);

    void onVideoFailedToLoad(VideoPlayer player);

    void onVideoDidComplete(VideoPlayer player);

    /**
     * The user tapped the click-through button.
     */
    void onRedirectRequested(VideoPlayer player);

    /**
     * @param quartile 0 at the start, 1 to 3 at each quarter, 4 at the end
     */
    void videoReportQuartile(int quartile);

    /**
     * The video was stopped before its end.
     */
    void videoReportStop(int timePlayedMs, int remainingMs);
}
