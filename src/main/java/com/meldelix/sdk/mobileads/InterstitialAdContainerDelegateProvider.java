package com.meldelix.sdk.mobileads;

import android.util.SparseArray;

/**
 * Static registry that lets InterstitialActivity, which is started by intent, reach its delegate
 * through an int id passed as an extra.
 */
final class InterstitialAdContainerDelegateProvider
{
    private static final SparseArray<InterstitialAdContainerDelegate> mAdContainerDelegates = new SparseArray<InterstitialAdContainerDelegate>();

    private InterstitialAdContainerDelegateProvider()
    {
        throw new UnsupportedOperationException("You cannot create instances of InterstitialAdContainerDelegateProvider");
    }

    static InterstitialAdContainerDelegate getDelegate(int delegateId)
    {
        return mAdContainerDelegates.get(delegateId);
    }

    static InterstitialAdContainerDelegateId onDelegateCreated(InterstitialAdContainerDelegate delegate)
    {
        InterstitialAdContainerDelegateId delegateId = new InterstitialAdContainerDelegateId();
        // SparseArray is not synchronized, so register, look up and remove from the same thread.
        mAdContainerDelegates.put(delegateId.getId(), delegate);
        return delegateId;
    }

    static void onDelegateDestroyed(InterstitialAdContainerDelegateId delegateId)
    {
        // After removal, getDelegate() returns null for this id, and a new activity with it closes
        // itself.
        mAdContainerDelegates.remove(delegateId.getId());
    }
}
