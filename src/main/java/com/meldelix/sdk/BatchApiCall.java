package com.meldelix.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This class can be used for API requests including batch requests
 *
 */
public class BatchApiCall extends BaseApiCall {

	// List of requests
	List<ApiCall> mApiCalls;
	
	// Response listeners for individual requests
	List<ResponseListener<JSONObject>> mResponseListeners;
	
	// Internal flag that is set after the call has been started
	private boolean mStarted = false;
	
	
	/*****************************************************************************************
	 * Creates the request list for individual requests
	 */
	protected BatchApiCall() {
		
		// Call the super methods
    	super();
    	
    	// Create the internal fields
		mApiCalls = new ArrayList<ApiCall>();
		mResponseListeners = new ArrayList<ResponseListener<JSONObject>>();
	}

	
	/*****************************************************************************************
	 * Executes a single or a list of API calls to the Meldelix web service. Response data is
	 * placed into the response listener. A batch call can be stopped once initiated by using
	 * the cancel method.
	 * @param listener
	 */
	public void executeBatch(ResponseListener<Boolean> listener) {
		
		// Check that we haven't started already
		if (mStarted) {
			// A batch runs only once. A second call throws instead of sending the requests again.
			throw new IllegalStateException("Cannot start a batch which has already been started.");
		}
		// Set before queuing, so addApiCall and removeApiCall reject changes from this point on.
		mStarted = true;
		
		Runnable apiCallRunnable = new BatchExecuteRunnable(this, listener);
		TaskPool.INSTANCE.execute(apiCallRunnable);
	}
	
	/*****************************************************************************************
	 * Returns the API call list
	 * @return
	 */
	public synchronized List<ApiCall> getRequestList() { 
		// This returns the live list, not a copy.
		return mApiCalls; 
	}
	
	
	/*****************************************************************************************
	 * Adds a new API call to send with the batch. Cannot add calls that are associated with 
	 * different session context.
	 * @param apiCall
	 * @param listener
	 */
	protected synchronized void addApiCall(ApiCall apiCall, ResponseListener<JSONObject> listener) {
		
		// Check that we haven't started already
		if (mStarted) {
			throw new IllegalStateException("Cannot add a request to a batch which is already been executed.");
		}
	
		// Ignore null calls
		if (apiCall != null) {
			
			// Take the session from the first call and make sure all calls share it
			if (mSession == null) {
				// The first call with a session fixes it for the batch. Any later call must have
				// an equal session or it is rejected.
				mSession = apiCall.getUserSession();
			} else if (!mSession.equals(apiCall.getUserSession())) {

				// Is it a different session?
				throw new IllegalStateException(
						"Cannot add a request with a different user session context");
			}
			
			// Add the new task to the list
			mApiCalls.add(apiCall);
			// The listener is stored at the same index as its call. BatchExecuteRunnable pairs
			// them by index, so the two lists must stay in step.
			mResponseListeners.add(listener);
		}
	}
	
	
	/*****************************************************************************************
	 * Removes an API call from the batch if not already running. Returns true if request
	 * was removed otherwise false.
	 * @param apiCall
	 * @return
	 */
	protected synchronized boolean removeApiCall(ApiCall apiCall) {
	
		boolean result = false;
		
		// Check that we haven't started already
		if (mStarted) {
			throw new IllegalStateException("Cannot remove a request from a batch which is already been executed.");
		}
		
		// Find the index
		int index = mApiCalls.indexOf(apiCall);
		if (index != -1) {
			
			// Remove the request and its listener from the lists
			result = true;
			mApiCalls.remove(index);
			// The same index is removed from both lists to keep each call paired with its
			// listener.
			mResponseListeners.remove(index);
		}
		
		return result;
	}
	
}
