/*
 * Runs a batch on a pool thread by building each queued call's JSON request and sending them all
 * in one request. It then hands out the replies to the per-call listeners by position.
 */
package com.meldelix.sdk;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

class BatchExecuteRunnable implements Runnable {
	final BatchApiCall batch;
	final ResponseListener listener;
	
	BatchExecuteRunnable(BatchApiCall apiCall, ResponseListener listener) {
		this.batch = apiCall;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		ArrayList<JSONObject> callList = new ArrayList<JSONObject>();
		
		// Loop and build the call list
		for (Iterator<ApiCall> iter = batch.mApiCalls.iterator(); iter.hasNext();) {
			ApiCall call = iter.next();
			callList.add(call.constructCall());
		}
		
		// Execute the calls
		TaskResult<JSONObject> result = batch.executeCalls(callList);
		// If the batch was cancelled, neither the per-call listeners nor the batch listener are
		// called.
		if (!batch.mIsCancelled) {
			
			// Loop and execute the response listeners
			for (int i = 0; i < batch.mApiCalls.size(); i++) {

				// Replies are matched by index, so the i-th entry of the reply's calls array goes
				// to the i-th listener; a failed request yields null for each.
				JSONObject responseObject = BaseApiCall.getCallResponse(result.getResult(), i);
				// The per-call result carries no error; failures reach only the batch listener
				// below.
				TaskResult<JSONObject> responseResult = new TaskResult<JSONObject>(responseObject, null);
	
				// Notify the listener
				ResponseListener<JSONObject> responseListener = batch.mResponseListeners.get(i);
				responseListener.onComplete(responseResult);
			}
			
			MeldelixError resultError = result.getError();
			// True only when the whole request returned without error.
			Boolean completed = (resultError == null) ? true : false;
			TaskResult<Boolean> resultTask = new TaskResult<Boolean>(completed, resultError);
			listener.onComplete(resultTask);
		}
	}
}
