package com.meldelix.sdk.mobileads.model;

import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one client storage entry. The value is kept as a string with an absolute expiry date, and
 * the entry is purged once the value is null or the date has passed.
 */
public class ClientStorageValue {
    public final static long INVALID_EXPIRY_DATE = -1;
    
    private static final String LOG_TAG = ClientStorageValue.class.getSimpleName();
    
    // the value is always kept as a string; ints are coerced into
    // strings. Once incrBy has been used, an int copy is kept as well.
    private String mStringValue        = null;
    private ClientStorageValueInt mIntValue = null;
    private boolean mIntCoercionError  = false;
    private Date mExpiryDate           = null;
    
    public ClientStorageValue()
    {
    }
    
    /**
     * expiryMs is an absolute epoch time in milliseconds, not a duration, unlike the seconds taken
     * by set and incrBy.
     */
    public ClientStorageValue(String value, long expiryMs) {
        mStringValue = value;
        mExpiryDate = new Date(expiryMs);
    }
    
    public void set(JSONObject entry, int globalExpirationOverrideSeconds)
        throws JSONException {
        // coerce everything to a string and clear int value
        mStringValue       = entry.getString(ClientStorageJsonKeys.VALUE);
        mIntValue          = null;
        mIntCoercionError  = false;
        
        // use the entry's own expiration, falling back to the global one
        int clientStorageExpirationSeconds = 
                entry.optInt(ClientStorageJsonKeys.EXPIRATION,globalExpirationOverrideSeconds);
        // Expiry is now plus the seconds. For example, 3600 gives now + 3,600,000 ms. The 1000L
        // keeps the product a long so large second counts don't overflow int.
        mExpiryDate = new Date(System.currentTimeMillis() + 
                clientStorageExpirationSeconds * 1000L);
    }

    public void incrBy(JSONObject entry, int globalExpirationOverrideSeconds)
            throws JSONException {

        // getInt throws JSONException for a missing or non-numeric value before any state is
        // touched.
        int incrBy = entry.getInt(ClientStorageJsonKeys.VALUE);
        
        // once int coercion has failed for this value there
        // isn't anything we can do to sensibly handle another call
        if ( !mIntCoercionError ) {
            if ( mIntValue == null ) {
                try {
                    // An unset value counts as 0, so incrementing it by 5 stores "5".
                    int coercedIntGet = mStringValue != null 
                            ? Integer.parseInt(mStringValue) 
                            : 0;
                    mIntValue = new ClientStorageValueInt();
                    mIntValue.mInt = coercedIntGet + incrBy;
                    mStringValue = Integer.toString(mIntValue.mInt);
                    
                    // Expiry is refreshed only by the first increment, the one that creates the
                    // int copy. Later increments keep the existing expiry.
                    int clientStorageExpirationSeconds = 
                            entry.optInt(ClientStorageJsonKeys.EXPIRATION,globalExpirationOverrideSeconds);
                    mExpiryDate = new Date(System.currentTimeMillis() + 
                            clientStorageExpirationSeconds * 1000L);

                } catch (NumberFormatException ex) {
                    AdLog.e(LOG_TAG, "Could not coerce client storage value into int", ex);
                    
                    mIntCoercionError = true;
                }
            } else {
                // int addition wraps silently on overflow.
                mIntValue.mInt += incrBy;
                mStringValue = Integer.toString(mIntValue.mInt);
            }
        }
        
        // rethrow the NumberFormatException
        if ( mIntCoercionError ) {
            throw new NumberFormatException("Could not coerce client storage value into int: "+mStringValue);
        }

    }

    public boolean shouldBePurged( final Date currentDate ) {
        // before() is strict, so an entry expiring exactly at currentDate is kept.
        return mStringValue == null || mExpiryDate.before(currentDate); 
    }
    
    /**
     * accessor methods
     */
    
    public String getValue() {
        return mStringValue;
    }
    
    public long getExpiryDate() {
        // -1 only when neither set() nor the two-argument constructor has run.
        return mExpiryDate == null
                ? INVALID_EXPIRY_DATE
                : mExpiryDate.getTime();
    }

    interface ClientStorageJsonKeys {
        public final static String VALUE           = "value";
        public final static String EXPIRATION      = "expiration";
    }

    /**
     * if incrBy is called then we will store an integer value along
     * with the string value in the outer class.  this will allow us
     * to more easily increment the value without needing to
     * re-parse the string value.
     */
    class ClientStorageValueInt {
        int mInt;
    }
}
