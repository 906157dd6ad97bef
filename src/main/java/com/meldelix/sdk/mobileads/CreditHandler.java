/*
 * Delivers stored incentivized credits to an AdsDelegate from a background looper, posting each
 * delivery to the main thread and reporting the outcome. A queue message reads every stored
 * credit, sends each one and reschedules itself after the configured retry interval, while an
 * immediate message sends the single credit it carries. Each send increments the credit's
 * notification count and then either updates the credit in storage or, once the count reaches the
 * retry limit, deletes it and reports it as expired. Pause and resume travel as messages, so
 * mPaused and mPendingSend are changed only on this handler's looper.
 */
package com.meldelix.sdk.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldelix.sdk.mobileads.model.IncentivizedCredit;

import java.util.List;

class CreditHandler extends Handler {
    public static final int MESSAGE_TYPE_QUEUE = 1;
    public static final int MESSAGE_TYPE_IMMEDIATE = 2;
    public static final int MESSAGE_TYPE_PAUSE = 3;
    public static final int MESSAGE_TYPE_RESUME = 4;

    /**
     * Read at send time and may be null; a credit sent without a delegate still has its
     * notification count advanced.
     */
    AdsDelegate mDelegate;
    private AdLocalStorage mLocalStorage;
    private AdReportService mReportService;
    private AdConfiguration mConfiguration;
    private Handler mMainHandler;
    private boolean mPaused;
    private boolean mPendingSend;

    public CreditHandler(AdLocalStorage localStorage, AdReportService reportService, AdConfiguration config, Looper looper, Handler mainHandler) {
        super(looper);

        mLocalStorage = localStorage;
        mReportService = reportService;
        mConfiguration = config;
        mMainHandler = mainHandler;
    }

    public void setAdsDelegate(AdsDelegate delegate) {
        mDelegate = delegate;
    }

    public void pause() {
        sendEmptyMessage(MESSAGE_TYPE_PAUSE);
    }

    public void resume() {
        sendEmptyMessage(MESSAGE_TYPE_RESUME);
    }

    /**
     * Only the delegate callback runs on the main thread; the report and the storage update that
     * follow run on this handler's thread without waiting for it.
     */
    private void runOnMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private void handleQueuedCredits() {
        List<IncentivizedCredit> credits = mLocalStorage.getCredits();
        if (credits != null) {
            for (IncentivizedCredit credit : credits) {
                sendNotification(credit);
            }
        }
    }

    private void sendNotification(final IncentivizedCredit credit) {
        boolean delegateConfigured = false;
        try {
            // Copied to a local so the posted Runnable calls the delegate current at this moment,
            // even if setAdsDelegate replaces it before the Runnable runs.
            final AdsDelegate delegate = mDelegate;
            if (delegate != null) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.processCredit(credit);
                    }
                });

                /* Report that the credit was passed to the delegate */
                mReportService.reportIncentivizedCreditNotify(credit.getAdSlotName(), credit.getNotificationCount(), false, true);
            } else {
                /* Report Incentivized credit not reported as a delegate was not set */
                mReportService.reportIncentivizedCreditNotify(credit.getAdSlotName(), credit.getNotificationCount(), false, false);
            }
        } finally {
            // In the finally block, so the count still advances and storage is still updated if
            // reporting throws. With a retry limit of 3, a credit at count 2 goes to 3 here and is
            // deleted and reported as expired.
            credit.incrementNotificationCount();
            if (credit.getNotificationCount() >= mConfiguration.getIncentivizedCreditRetryLimit()) {
                /* If the credit hit the retry limit, report it as expired and delete it */
                mLocalStorage.deleteCredit(credit);
                // delegateConfigured is never set to true, so the last argument comes down to
                // whether mDelegate is non-null at this point.
                mReportService.reportIncentivizedCreditNotify(credit.getAdSlotName(), credit.getNotificationCount(), true, (mDelegate != null) ? true : delegateConfigured);
            } else {
                /* Update the credit in local storage */
                mLocalStorage.updateCredit(credit);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_TYPE_QUEUE:
                // While paused the loop is not rescheduled, so it stops until resume starts it
                // again.
                if (mPaused) {
                    mPendingSend = true;
                } else {
                    handleQueuedCredits();
                    // The interval is in seconds; 60 gives a delay of 60000 ms.
                    sendEmptyMessageDelayed(MESSAGE_TYPE_QUEUE, mConfiguration.getIncentivizedCreditRetryInterval() * 1000L);
                }
                break;
            case MESSAGE_TYPE_IMMEDIATE:
                // Messages without a credit object are ignored. Pause does not hold back this
                // case, so immediate sends go out even while paused.
                if (message.obj instanceof IncentivizedCredit) {
                    IncentivizedCredit credit = (IncentivizedCredit) message.obj;
                    sendNotification(credit);
                }
                break;
            case MESSAGE_TYPE_PAUSE:
                mPaused = true;
                break;
            case MESSAGE_TYPE_RESUME:
                mPaused = false;
                if (mPendingSend) {
                    mPendingSend = false;
                    // Drops any queue message still waiting so only one retry loop runs after
                    // resume.
                    removeMessages(MESSAGE_TYPE_QUEUE);
                    sendEmptyMessage(MESSAGE_TYPE_QUEUE);
                }
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
