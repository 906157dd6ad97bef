/*
 * Holds an API token given either as a JSON object or as a string, plus an optional override token
 * that getToken prefers when it is set. Each constructor fills exactly one of the two persisted
 * forms. Serialization writes a version marker, the string form and the JSON form as text. The
 * override is transient, so a deserialized token always starts without it.
 */
package com.meldelix.sdk;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiToken implements Serializable
{
	private static final int SERIALIZE_VERSION_1 = 1;
	private static final long serialVersionUID = -6188924924796691788L;

	/**
	 * Not written by writeObject; it is set only through setDapiToken and reset to null on read.
	 */
	transient private String mDapiToken;

	private final JSONObject mJsonToken;
	private final String mStringToken;

	/**
	 * A null token throws NullPointerException, as it does in the string constructor.
	 */
	public ApiToken(final JSONObject token)
	{
		if (token == null)
		{
			throw new NullPointerException("token == null");
		}

		mJsonToken = token;
		mStringToken = null;
		mDapiToken = null;
	}

	public ApiToken(final String token)
	{
		if (token == null)
		{
			throw new NullPointerException("token == null");
		}

		mJsonToken = null;
		mStringToken = token;
		mDapiToken = null;
	}

	/**
	 * Calls toString on the token getToken chooses, so a JSON token prints as its JSON text.
	 */
	@Override
	public String toString()
	{
		return getToken().toString();
	}

	protected String getDapiToken()
	{
		return mDapiToken;
	}

	protected void setDapiToken(final String dapiToken)
	{
		mDapiToken = dapiToken;
	}

	/**
	 * Precedence is the override token first, then the JSON form, then the string form.
	 */
	protected Object getToken()
	{
		if (mDapiToken != null)
		{
			return mDapiToken;
		}
		else if (mJsonToken != null)
		{
			return mJsonToken;
		}
		return mStringToken;
	}

	// Custom serialization: version marker, string token, JSON token as text
	private void writeObject(final ObjectOutputStream out) throws IOException
	{
		try
		{
			out.writeInt(SERIALIZE_VERSION_1);
			out.writeObject(mStringToken);
			out.writeObject(mJsonToken == null ? (null) : (mJsonToken.toString()));
		}
		catch (RuntimeException e)
		{
			throw new IOException("Unable to write ApiToken " + e.toString());
		}
	}

	// Final fields are restored through reflection
	private void readObject(final ObjectInputStream in) throws IOException
	{
		try
		{
			int version = in.readInt();
			if (version != SERIALIZE_VERSION_1)
			{
				throw new IOException("Unexpected object version " + version);
			}

			try
			{
				ReflectionUtils.setObjectField(this, "mStringToken", (String) in.readObject());
				String jsonString = (String) in.readObject();
				ReflectionUtils.setObjectField(this, "mJsonToken", jsonString == null ? (null) : new JSONObject(jsonString));
				mDapiToken = null;
				// A stream holding neither form is rejected, and the outer catch turns the
				// IllegalStateException into an IOException.
				if (mStringToken == null && mJsonToken == null)
				{
					throw new IllegalStateException("Inavlid ApiToken, mStringToken and mJsonToken cannot both be null");
				}
			}
			catch (IllegalAccessException e)
			{
				throw new IOException("Unable to read ApiToken " + e);
			}
			catch (NoSuchFieldException e)
			{
				throw new IOException("Unable to read ApiToken " + e);
			}
			catch (ClassNotFoundException e)
			{
				throw new IOException("Unable to read ApiToken " + e);
			}
			catch (JSONException e)
			{
				throw new IOException("Unable to read ApiToken " + e);
			}
		}
		catch (RuntimeException e)
		{
			throw new IOException("Unable to read ApiToken " + e.toString());
		}
	}
}
