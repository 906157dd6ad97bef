package com.meldelix.sdk.mobileads;

/**
 * Knows the app's main thread, recorded when the SDK starts.
 */
final class ThreadChecker {

    /** The main looper's thread; null until MeldelixAdsManager.start. */
    static volatile Thread MAIN_THREAD;

    private ThreadChecker() {
    }

    /**
     * True on the main thread. Blocking work (network) must not run there.
     */
    static boolean isMainThread() {
        return Thread.currentThread() == MAIN_THREAD;
    }
}
