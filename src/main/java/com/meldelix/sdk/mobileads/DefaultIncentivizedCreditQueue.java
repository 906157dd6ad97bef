/*
 * Runs the credit delivery pipeline: a background HandlerThread with a CreditHandler delivers
 * credits to the delegate, and the local store keeps them between attempts. start must be called
 * first, since it creates the main-thread handler, the thread and the CreditHandler, then sends
 * the first queue message that begins the periodic retry loop. setAdsDelegate, addCredit, pause
 * and resume all dereference mCreditHandler and so depend on that. addCredit stores a credit and
 * asks for an immediate send, and onCreditProcessed reports and deletes it, which ends its
 * retries.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.List;

class DefaultIncentivizedCreditQueue implements IncentivizedCreditQueue {
    private static final String LOG_TAG = DefaultIncentivizedCreditQueue.class.getSimpleName();

    private CreditHandler mCreditHandler;
    private HandlerThread mCreditThread;
    private final AdLocalStorage mLocalStorage;
    private final AdReportService mReportService;
    private final AdConfiguration mConfiguration;
    private Handler mMainHandler;

    DefaultIncentivizedCreditQueue(AdLocalStorage localStorage, AdReportService reportService, AdConfiguration config) {
        mLocalStorage = localStorage;
        mReportService = reportService;
        mConfiguration = config;
    }

    @Override
    public void start(Context context, AdsDelegate delegate) {
        mMainHandler = new Handler(context.getMainLooper());

        mCreditThread = new HandlerThread("AdsIncentivizedCreditThread", Process.THREAD_PRIORITY_BACKGROUND);
        mCreditThread.start();

        mCreditHandler = new CreditHandler(mLocalStorage, mReportService, mConfiguration, mCreditThread.getLooper(), mMainHandler);
        mCreditHandler.setAdsDelegate(delegate);
        mCreditHandler.sendEmptyMessage(CreditHandler.MESSAGE_TYPE_QUEUE);
    }

    @Override
    public void destroy() {
        // The null checks let destroy run before start or more than once. Clearing the main
        // handler drops delegate callbacks that were posted but have not yet run.
        if (mCreditHandler != null) {
            mCreditHandler.removeCallbacksAndMessages(null);
            mCreditHandler = null;
        }

        if (mCreditThread != null) {
            mCreditThread.quit();
            mCreditThread = null;
        }

        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }

    @Override
    public void setAdsDelegate(AdsDelegate delegate) {
        mCreditHandler.setAdsDelegate(delegate);
    }

    @Override
    public void addCredit(IncentivizedCredit credit) {
        // A null credit or one missing required fields is dropped without being stored or sent.
        if (credit != null && credit.hasRequiredFields()) {
            /* Add credit to local storage, then send message to notify delegate */
            mLocalStorage.addCredit(credit);
            // Storing before sending means the handler's update or delete acts on a stored credit,
            // and the queue loop retries it if the delegate never confirms it.
            mCreditHandler.sendMessage(mCreditHandler.obtainMessage(CreditHandler.MESSAGE_TYPE_IMMEDIATE, credit));
        }
    }

    @Override
    public void onCreditProcessed(IncentivizedCredit credit) {
        mReportService.reportIncentivizedCreditProcessed(credit.getAdSlotName());
        // Once deleted, the credit no longer appears in getCredits, so the retry loop stops
        // notifying about it.
        mLocalStorage.deleteCredit(credit);
    }

    @Override
    public List<IncentivizedCredit> getCredits() {
        return mLocalStorage.getCredits();
    }

    @Override
    public void pause() {
        mCreditHandler.pause();
    }

    @Override
    public void resume() {
        mCreditHandler.resume();
    }
}
