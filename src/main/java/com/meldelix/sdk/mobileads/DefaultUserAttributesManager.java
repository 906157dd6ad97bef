package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.HandlerThread;

import java.util.Map;
import java.util.Set;

/**
 * UserAttributesManager implementation
 */
class DefaultUserAttributesManager implements UserAttributesManager {
    private static final String LOG_TAG = DefaultUserAttributesManager.class.getSimpleName();
    private static final String USER_ATTR_VALUE_TRUE = "true";
    private static final String USER_ATTR_VALUE_FALSE = "false";
    /**
     * An incoming attribute value equal to this string removes the key locally instead of storing
     * it.
     */
    private static final String USER_ATTR_VALUE_UNSET = "zade_unset";

    /** Configuration providing the user attributes synchronization interval */
    private final AdConfiguration mConfig;

    /** Local store for UserAttributes */
    private SharedPreferences mPrefs = null;

    /** Whether the synchronization handler is paused */
    private boolean mPaused;

    /** The flag for whether a pending fetch is pending or not */
    private boolean mFetchPending;

    /** The Remote service used to synchronize user attributes */
    private final AdRemoteService mRemoteService;

    /** Handler thread to perform background sync */
    private final HandlerThread mHandlerThread;

    /** Handler responsible for synchronizing attributes with the backend */
    private UserAttributesSyncHandler mSyncHandler;

    public DefaultUserAttributesManager(AdRemoteService remoteService, HandlerThread handlerThread, AdConfiguration config) {
        mRemoteService = remoteService;
        mHandlerThread = handlerThread;
        mConfig = config;
    }

    @Override
    public void start(Context context, AdsDelegate delegate) {
        // The handler thread is supplied already started; this class does not start it.
        mSyncHandler = new UserAttributesSyncHandler(this, mRemoteService, mHandlerThread.getLooper());
        mSyncHandler.setPeriodicSyncInterval(mConfig.getUserAttributesSyncInterval());
        mPrefs = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);

        /* Begin resolve local and remote attributes */
        fetch(3);
    }

    @Override
    public void destroy() {
        // With mPrefs null, local reads, writes and fetches become no-ops. set still forwards to
        // the sync handler.
        mPrefs = null;
        mSyncHandler.shutdown();
    }

    @Override
    public void setAdsDelegate(AdsDelegate delegate) {
        /* This implementation does not use the delegate */
    }

    @Override
    public void set(final String key, final boolean value) {
        /* Commit the change locally then schedule it for sync to the backend */
        setLocal(key, value);
        // Booleans go to the backend as the same "true"/"false" strings that setLocal(Map) turns
        // back into booleans.
        String strValue = (value ? USER_ATTR_VALUE_TRUE : USER_ATTR_VALUE_FALSE);
        mSyncHandler.set(key, strValue);
    }

    @Override
    public void setLocal(String key, boolean value) {
        if (mPrefs != null) {
            Editor ed = mPrefs.edit();
            ed.putBoolean(key, value);
            // commit writes synchronously before returning.
            ed.commit();
        }
    }

    /**
     * Convert a map of STRING data types into booleans or actual Strings, depending on the value.  We handle a special case, in which the custom
     * value of "zade_unset" is interpreted as an unset event and clears the value associated with the specified key.
     * @param attrs The map of attributes to set locally
     */
    @Override
    public void setLocal(Map<String, Object> attrs) {
        if (mPrefs != null) {

            Editor ed = mPrefs.edit();
            for (Map.Entry<String, Object> entry : attrs.entrySet()) {

                Object value = entry.getValue();
                // Values that are not Strings are skipped.
                if (value instanceof String) {
                    String strVal = (String) value;
                    if (strVal.equals(USER_ATTR_VALUE_TRUE)) {
                        ed.putBoolean(entry.getKey(), true);
                    } else if (strVal.equals(USER_ATTR_VALUE_FALSE)) {
                        ed.putBoolean(entry.getKey(), false);
                    } else if (strVal.equals(USER_ATTR_VALUE_UNSET)) {
                        ed.remove(entry.getKey());
                    } else {
                        // Other strings are stored as strings. getBoolean only suits keys stored
                        // as booleans.
                        ed.putString(entry.getKey(), (String) value);
                    }
                }
            }
            ed.commit();
        }
    }

    @Override
    public Boolean getBoolean(final String key) {
        // null means the key is unset, as distinct from a stored false.
        if (mPrefs != null && mPrefs.contains(key)) {
            return mPrefs.getBoolean(key, false);
        } else {
            return null;
        }
    }

    @Override
    public void fetch() {
        fetch(0);
    }

    void fetch(int flags) {
        /* Send the fetch request to the handler along with the current set of attribute keys */
        if (mPrefs != null) {
            // Every stored key is sent, both boolean and string entries.
            Set<String> keys = mPrefs.getAll().keySet();
            mSyncHandler.fetch(keys, flags);
        }
    }

    @Override
    public void pause() {
        mSyncHandler.pause();
    }

    @Override
    public void resume() {
        mSyncHandler.resume();
    }
}
