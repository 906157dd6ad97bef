package com.meldelix.sdk.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldelix.sdk.MeldelixError;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Syncs the user attributes with the ad engine on its looper: changes made on the device are sent
 * (and kept until the server took them), and the server's values of the known attributes come
 * back into the manager's local store. Once begun, a sync also runs every periodic interval. All
 * state is touched only on the looper's thread.
 */
class UserAttributesSyncHandler extends Handler {

    private static final String LOG_TAG = UserAttributesSyncHandler.class.getSimpleName();

    /** Fetch flag: ask for every attribute the server holds for the user, not only known keys. */
    static final int FETCH_FLAG_ALL = 1;

    /** Fetch flag: begin the periodic sync. */
    static final int FETCH_FLAG_PERIODIC = 2;

    private static final int MSG_SET = 1;
    private static final int MSG_FETCH = 2;
    private static final int MSG_PERIODIC_SYNC = 3;
    private static final int MSG_PAUSE = 4;
    private static final int MSG_RESUME = 5;
    private static final int MSG_SYNC_DONE = 6;

    private final DefaultUserAttributesManager mManager;
    private final AdRemoteService mRemoteService;

    /** Changes not yet taken by the server */
    private final Map<String, String> mPendingChanges = new HashMap<String, String>();
    /** Keys whose values are asked for */
    private final Set<String> mKeys = new HashSet<String>();

    private volatile long mSyncIntervalMs;
    private volatile boolean mDead;
    private boolean mPaused;
    private boolean mSyncing;
    private boolean mSyncWanted;
    private boolean mPeriodicWanted;
    private boolean mFetchAll;

    UserAttributesSyncHandler(DefaultUserAttributesManager manager, AdRemoteService remoteService, Looper looper) {
        super(looper);
        mManager = manager;
        mRemoteService = remoteService;
    }

    /**
     * @param seconds the interval of the periodic sync; 0 or less runs no periodic sync
     */
    void setPeriodicSyncInterval(int seconds) {
        mSyncIntervalMs = seconds * 1000L;
    }

    void set(String key, String value) {
        sendMessage(obtainMessage(MSG_SET, new String[] {key, value}));
    }

    /**
     * @param keys the attributes whose server values are wanted
     * @param flags FETCH_FLAG_ALL and FETCH_FLAG_PERIODIC, or 0
     */
    void fetch(Set<String> keys, int flags) {
        sendMessage(obtainMessage(MSG_FETCH, flags, 0, new HashSet<String>(keys)));
    }

    void pause() {
        sendEmptyMessage(MSG_PAUSE);
    }

    void resume() {
        sendEmptyMessage(MSG_RESUME);
    }

    /**
     * Stops syncing for good; a sync under way is dropped when it ends.
     */
    void shutdown() {
        mDead = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
        if (mDead) {
            return;
        }
        switch (message.what) {
            case MSG_SET:
                String[] change = (String[]) message.obj;
                mPendingChanges.put(change[0], change[1]);
                mKeys.add(change[0]);
                sync();
                break;
            case MSG_FETCH:
                mKeys.addAll((Set<String>) message.obj);
                if ((message.arg1 & FETCH_FLAG_ALL) != 0) {
                    mFetchAll = true;
                }
                if ((message.arg1 & FETCH_FLAG_PERIODIC) != 0 && mSyncIntervalMs > 0) {
                    removeMessages(MSG_PERIODIC_SYNC);
                    sendEmptyMessageDelayed(MSG_PERIODIC_SYNC, mSyncIntervalMs);
                }
                sync();
                break;
            case MSG_PERIODIC_SYNC:
                // While paused the loop stops; resume restarts it.
                if (mPaused) {
                    mPeriodicWanted = true;
                } else {
                    sync();
                    if (mSyncIntervalMs > 0) {
                        sendEmptyMessageDelayed(MSG_PERIODIC_SYNC, mSyncIntervalMs);
                    }
                }
                break;
            case MSG_PAUSE:
                mPaused = true;
                break;
            case MSG_RESUME:
                mPaused = false;
                if (mPeriodicWanted) {
                    mPeriodicWanted = false;
                    removeMessages(MSG_PERIODIC_SYNC);
                    sendEmptyMessage(MSG_PERIODIC_SYNC);
                } else if (mSyncWanted) {
                    sync();
                }
                break;
            case MSG_SYNC_DONE:
                onSyncDone((SyncResult) message.obj);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    /**
     * Starts a sync unless paused or one is under way; then it runs when that ends.
     */
    private void sync() {
        if (mPaused || mSyncing) {
            mSyncWanted = true;
            return;
        }
        mSyncWanted = false;
        mSyncing = true;

        final Map<String, String> changes = new HashMap<String, String>(mPendingChanges);
        mRemoteService.syncUserAttributes(changes, new HashSet<String>(mKeys), mFetchAll,
                new AdRemoteService.UserAttributesListener() {
                    @Override
                    public void onSyncedUserAttributes(Map<String, Object> attributes) {
                        obtainMessage(MSG_SYNC_DONE, new SyncResult(changes, attributes)).sendToTarget();
                    }

                    @Override
                    public void onFailedToSyncUserAttributes(MeldelixError error) {
                        AdLog.e(LOG_TAG, "user attributes sync failed: " + error);
                        obtainMessage(MSG_SYNC_DONE, new SyncResult(changes, null)).sendToTarget();
                    }
                });
    }

    private void onSyncDone(SyncResult result) {
        mSyncing = false;
        if (result.attributes != null) {
            // The sent changes are taken, unless changed again meanwhile.
            for (Map.Entry<String, String> sent : result.changes.entrySet()) {
                if (sent.getValue().equals(mPendingChanges.get(sent.getKey()))) {
                    mPendingChanges.remove(sent.getKey());
                }
            }
            // The server's values win, except where a newer change is on its way to it.
            Map<String, Object> attributes = new HashMap<String, Object>(result.attributes);
            attributes.keySet().removeAll(mPendingChanges.keySet());
            mKeys.addAll(attributes.keySet());
            mFetchAll = false;
            mManager.setLocal(attributes);
        }
        if (mSyncWanted) {
            sync();
        }
    }

    private static final class SyncResult {
        final Map<String, String> changes;
        final Map<String, Object> attributes;

        SyncResult(Map<String, String> changes, Map<String, Object> attributes) {
            this.changes = changes;
            this.attributes = attributes;
        }
    }
}
