package com.meldelix.sdk;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

/**
 * API user session
 */
public class Session implements Serializable {
	
	/**
	 * Compared against mSnid. Anonymous and WFN sessions get an ApiToken built from the raw auth
	 * token; every other network gets a JSON token.
	 */
	public static final int SOCIAL_NETWORK_ID_FACEBOOK = 1;	
	protected static final int SOCIAL_NETWORK_ID_MELDELIX = 18;
	public static final int SOCIAL_NETWORK_ID_WFN = 104;
	public static final int SOCIAL_NETWORK_ID_ANONYMOUS = 24;
	
	/**
	 * Written first by writeObject. readObject rejects any other value, so a change to the field
	 * layout needs a new version number.
	 */
	private static final int SERIALIZE_VERSION_1 = 1;
	
	/**
	 * Must stay fixed, or streams that were stored earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3820942243416295540L;

    private static final String LOG_TAG = "UserSession";
	
	private final String mZid;
	
	private final String mUserId;
	private final int mSnid;
	
	private String mAuthToken;
	private long mExpires;
	
	/**
	 * Transient, so these are never written. readObject sets them back to valid and unverified.
	 */
	private transient boolean mIsVerified = false;
	private transient boolean mIsValid = true;
	
	private ApiToken mApiToken;
	
	/**
	 * Construct a new user session 
	 * @param snid Social network ID
	 * @param zid Platform user ID
	 * @param userId Social network user ID
	 * @param authToken Social network authentication token
	 * @param expires Auth token expiration timestamp
	 */
	public Session(int snid, String zid, String userId, String authToken, long expires) {
		
		mSnid = snid;
		mZid = zid;
		mUserId = userId;
		mAuthToken = authToken;
		mExpires = expires;
		// Derived from the constructor arguments. updateAuthToken rebuilds it whenever the token
		// changes.
		mApiToken = generateApiToken(snid,zid,userId,authToken,expires);
	}
	
	public void setIsVerified(boolean isVerified) {
		mIsVerified = isVerified;
	}
	
	public boolean isVerified() {
		return mIsVerified;
	}
	
	public void setIsValid(boolean isValid) {
		mIsValid = isValid;
	}
	
	public boolean isValid() {
		return mIsValid;
	}
	
	/**
	 * Retrieve social network ID
	 * @return Social network ID
	 */
	public int getSnid() {
		return mSnid;
	}
	
	/**
	 * Retrieve platform user ID
	 * @return Platform user ID
	 */
	public String getZid() {
		return mZid;
	}
	
	/**
	 * Retrieve social network user ID
	 * @return Social network user ID
	 */
	public String getUserId() {
		return mUserId;
	}
	
	/**
	 * Retrieve social network auth token
	 * @return Social network auth token
	 */
	public String getAuthToken() {
		return mAuthToken;
	}
	
	/**
	 * Retrieve expiration timestamp of the auth token
	 * @return Expiration timestamp
	 */
	public long getExpires() {
		return mExpires;
	}
	
	/**
	 * Inspect whether the session is for an anonymous user
	 * @return true if the session is anonymous
	 */
	public boolean isAnonymous() {
		return mSnid == SOCIAL_NETWORK_ID_ANONYMOUS;
	}

    /**
     * Inspect whether the session is on the WFN social network
     * @return true if the session is on the WFN social network
     */
	public boolean isWithFriendsNetwork() {
        return mSnid == SOCIAL_NETWORK_ID_WFN;
	}
	
	/**
	 * Get a token used to authorize client requests against the APIs 
	 * @return A token used to authorize client requests
	 */
	public ApiToken getApiToken() {
		return mApiToken;
	}
	
	/**
	 * Compares zid, userId, authToken, snid and expires. mApiToken and the transient flags are
	 * ignored.
	 */
	@Override
	public boolean equals(Object object) {
		
		boolean result = true;
		
		if (object != this) {
			
			if (object == null) {
				
				result = false;
			}
			else if (!(object instanceof Session)) {
				
				result = false;
			}
			else {
				
				Session session = (Session)object;
				
				// Null-aware comparison: two null strings count as equal.
				if ((mZid == null ? session.mZid != null : !mZid.equals(session.mZid)) ||
					(mUserId == null  ? session.mUserId != null : !mUserId.equals(session.mUserId)) ||
					(mAuthToken == null ? session.mAuthToken != null : !mAuthToken.equals(session.mAuthToken)) ||
					mSnid != session.mSnid ||
					mExpires != session.mExpires) {
					
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Uses the same fields as equals.
	 */
	@Override
	public int hashCode() {
		
		int result = 17;
		result = 31 * result + (mZid == null ? 0 : mZid.hashCode());
		result = 31 * result + (mUserId == null ? 0 : mUserId.hashCode());
		result = 31 * result + (mAuthToken == null ? 0 : mAuthToken.hashCode());
		result = 31 * result + mSnid;
		result = 31 * result + (int)(mExpires ^ (mExpires >>> 32));
		return result;
	}
	
	/**
	 * A null authToken is rejected, but expires is not checked. mApiToken is rebuilt so that it
	 * matches the new token.
	 */
	protected void updateAuthToken(String authToken, long expires) {
		
		if (authToken == null)
		{
			throw new NullPointerException("token == null");
		}
		
		mAuthToken = authToken;
		mExpires = expires;
		mApiToken = generateApiToken(mSnid,mZid,mUserId,mAuthToken,mExpires);
	}
	
	/**
	 * Example for the JSON form: snid 1 with userId "42" gives "userId":"1:42", and user_id and
	 * access_token go under "session". getAppId throws IllegalStateException before init, and that
	 * exception is not caught here.
	 */
	protected static ApiToken generateApiToken(int snid, String zid, String userId, String authToken, long expires) {
		
		ApiToken token;
		
		switch (snid)
		{
			case SOCIAL_NETWORK_ID_ANONYMOUS:
			case SOCIAL_NETWORK_ID_WFN:
				token = new ApiToken(authToken);
				break;
			
			default:
			{
				JSONObject tokenJson = new JSONObject();
				
				try
				{
					JSONObject sessionJson = new JSONObject();
					sessionJson.put("user_id", userId);
					sessionJson.put("access_token", authToken);
					
					tokenJson.put("appId", MeldelixApplicationImpl.INSTANCE.getAppId());
					tokenJson.put("snId", snid);
					tokenJson.put("userId", snid + ":" + userId);
					tokenJson.put("session", sessionJson);
					
					token = new ApiToken(tokenJson);
				}
				catch (JSONException e)
				{
					MeldelixLogger.log(Log.WARN,LOG_TAG,"Could not assemble a Gamebox API session token, an empty session token has been returned");
					// The token wraps tokenJson as far as it was filled before the failure.
					token = new ApiToken(tokenJson);
				}
			}
		}
		
		return token;
	}

	//
	// Serialization Data
	//
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		
		try {
		
			// readObject reads the values back in this exact order: version, zid, userId,
			// authToken, expires, snid, apiToken.
			stream.writeInt(SERIALIZE_VERSION_1);

			// fields
			stream.writeObject(mZid);
			stream.writeObject(mUserId);
			stream.writeObject(mAuthToken);
			stream.writeLong(mExpires);
			stream.writeInt(mSnid);
			stream.writeObject(mApiToken);
		}
		catch (RuntimeException e) {
			// Runtime failures during writing are reported as IOException, the only checked type
			// this hook declares.
			throw new IOException("Unable to write ApiToken " + e.toString());
		}
	}
	
	/**
	 * Final fields cannot be assigned outside the constructor, so they are set through reflection.
	 * The read order must match writeObject.
	 */
	private void readObject(ObjectInputStream stream) throws IOException {

		try {
		
			int version = stream.readInt();
			
			if (version != SERIALIZE_VERSION_1) {
				throw new IOException("Unexpected object version " + version);
			}
			
			try {
				// final fields are set through reflection
				ReflectionUtils.setObjectField(this, "mZid", (String)stream.readObject());
				ReflectionUtils.setObjectField(this, "mUserId", (String)stream.readObject());
				mAuthToken = (String)stream.readObject();
				mExpires = stream.readLong();
				ReflectionUtils.setIntField(this, "mSnid", stream.readInt());
				mApiToken = (ApiToken)stream.readObject();
				// Field initializers do not run when a Serializable class is deserialized. Without
				// this line mIsValid would come back false.
				mIsValid = true;
				mIsVerified = false;
			} catch (IllegalAccessException e) {
				// Reflection and class lookup failures are rethrown as IOException, the only
				// checked type this hook declares.
				throw new IOException("Unable to read ApiToken " + e);
			} catch (NoSuchFieldException e) {
				throw new IOException("Unable to read ApiToken " + e);
			} catch (ClassNotFoundException e) {
				throw new IOException("Unable to read ApiToken " + e);
			}
		}
		catch (RuntimeException e)
		{
			throw new IOException("Unable to read ApiToken " + e.toString());
		}
	}
}
