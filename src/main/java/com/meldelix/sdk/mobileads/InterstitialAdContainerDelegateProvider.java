package com.meldelix.sdk.mobileads;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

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

    /**
     * A process-unique id under which a delegate is registered; it is what the activity receives
     * as its DELEGATE_ID extra.
     */
    static final class InterstitialAdContainerDelegateId
    {
        private static final AtomicInteger sNextId = new AtomicInteger(1);

        private final int mId;

        InterstitialAdContainerDelegateId()
        {
            // Ids start at 1, so the 0 read for a missing extra never finds a delegate.
            mId = sNextId.getAndIncrement();
        }

        int getId()
        {
            return mId;
        }
    }
}
