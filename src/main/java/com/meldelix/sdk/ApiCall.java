/*
 * Wraps one named remote method call together with its JSON arguments and session. constructCall
 * builds an object with "method" and "args" entries. Each execute path sends that object as a
 * one-item batch through executeCalls, then takes response 0 from the batch result with
 * getCallResponse. Calls can run on the caller's thread, with or without a listener, or on
 * TaskPool with a listener. Instances also convert to bytes and back in a versioned format.
 */
package com.meldelix.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall extends BaseApiCall implements Serializable
{
	private static final long serialVersionUID = 5945669263199051270L;

	private static final int SERIALIZE_VERSION_1 = 1;

	private String mMethod;
	private JSONObject mParameters;

	/**
	 * A null or empty method name throws IllegalArgumentException; parameters and session are
	 * stored as given, without checks.
	 */
	public ApiCall(final String method, final JSONObject parameters, final Session session)
	{
		if (TextUtils.isEmpty(method))
		{
			throw new IllegalArgumentException("method used to make Meldelix API call cannot be null");
		}

		mMethod = method;
		mParameters = parameters;
		mSession = session;
	}

	public String getMethod()
	{
		return mMethod;
	}

	public JSONObject getParameters()
	{
		return mParameters;
	}

	/**
	 * With org.json, putting a null value removes the key, so null parameters leave "args" out. On
	 * JSONException the error is logged and null is returned in place of the call.
	 */
	protected JSONObject constructCall()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("method", mMethod);
			json.put("args", mParameters);
		}
		catch (JSONException e)
		{
			MeldelixLogger.log(Log.ERROR, "BaseApiCall", "JSON execption constructing Meldelix API method call: " + e.toString());
			json = null;
		}

		return json;
	}

	/**
	 * Runs the call on the current thread and hands the same result to listener before returning
	 * it, so listener must not be null.
	 */
	protected synchronized TaskResult<JSONObject> executeWithResult(final ResponseListener<JSONObject> listener)
	{
		JSONObject call = constructCall();

		List<JSONObject> calls = new ArrayList<JSONObject>();
		calls.add(call);

		TaskResult<JSONObject> taskResponse = executeCalls(calls);
		JSONObject seshResult = taskResponse.getResult();
		JSONObject callResult = getCallResponse(seshResult, 0);
		TaskResult<JSONObject> result = new TaskResult<JSONObject>(callResult, taskResponse.getError());
		listener.onComplete(result);
		return result;
	}

	protected synchronized TaskResult<JSONObject> execute()
	{
		JSONObject call = constructCall();

		List<JSONObject> calls = new ArrayList<JSONObject>();
		calls.add(call);

		TaskResult<JSONObject> taskResponse = executeCalls(calls);
		JSONObject seshResult = taskResponse.getResult();
		JSONObject callResult = getCallResponse(seshResult, 0);
		return new TaskResult<JSONObject>(callResult, taskResponse.getError());
	}

	/**
	 * The lock is held only while the task is queued; the worker thread's execute() takes it
	 * again, and listener runs on that pool thread rather than on the caller's.
	 */
	public synchronized void execute(final ResponseListener<JSONObject> listener)
	{
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				TaskResult<JSONObject> result = execute();
				listener.onComplete(result);
			}
		};

		TaskPool.INSTANCE.execute(task);
	}

	/**
	 * Returns null, after logging, when the bytes cannot be read or a class is missing.
	 */
	protected static ApiCall deserialize(final byte[] data)
	{
		ApiCall apiCall = null;
		try
		{
			apiCall = (ApiCall) SerializationUtils.deserialize(data);
		}
		catch (IOException e)
		{
			MeldelixLogger.log(Log.ERROR, "BaseApiCall", "IOException deserializing RequestTask: " + e.toString());
			apiCall = null;
		}
		catch (ClassNotFoundException e)
		{
			MeldelixLogger.log(Log.ERROR, "BaseApiCall", "ClassNotFoundException deserializing RequestTask: " + e.toString());
			apiCall = null;
		}
		return apiCall;
	}
	
	/**
	 * Returns null, after logging, if serialization fails.
	 */
	protected byte[] serialize()
	{
		byte[] result = null;
		try {
			result = SerializationUtils.serialize(this);
		} catch (IOException e) {
			MeldelixLogger.log(Log.ERROR, "BaseApiCall", "IOException serializing ApiCall: " + e.toString());
		}
		return result;
	}

	// Custom serialization: version marker, method, parameters as JSON text, session
	private void writeObject(final ObjectOutputStream out) throws IOException
	{
		try
		{
			out.writeInt(SERIALIZE_VERSION_1);
			out.writeObject(mMethod);
            // Parameters are written as JSON text, because org.json's JSONObject does not
            // implement Serializable.
            if (mParameters != null) {
                out.writeObject(mParameters.toString());
            } else {
                out.writeObject(null);
            }
			out.writeObject(mSession);
		}
		catch (RuntimeException e)
		{
			// Runtime errors are rethrown as IOException, so serialize sees a single failure type.
			throw new IOException("Unable to write ApiCall " + e.toString());
		}
	}

	// Rejects any data written with a different version marker
	private void readObject(java.io.ObjectInputStream in) throws IOException
	{
		try
		{
            int version = in.readInt();
            if (version != SERIALIZE_VERSION_1) {
                throw new IOException("Unexpected object version " + version);
            }

            try {
            	mMethod = (String) in.readObject();
                // Fields are read in the order writeObject wrote them, and a null parameter string
                // leaves mParameters null.
                String paramStr = (String) in.readObject();
                if (paramStr != null) {
                	mParameters = new JSONObject(paramStr);
                }
				mSession = (Session) in.readObject();
			} catch (ClassNotFoundException e) {
				throw new IOException("Unable to deserialize ApiCall " + e);
			} catch (JSONException e) {
				throw new IOException("Unable to parse JSON ApiCall " + e);
			}
		}
		catch (RuntimeException e)
		{
			throw new IOException("Unable to read ApiCall " + e.toString());
		}
	}
}
